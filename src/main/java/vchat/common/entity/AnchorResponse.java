package vchat.common.entity;

/**
 * An anchor's details from the server.
 */
public class AnchorResponse {
}
