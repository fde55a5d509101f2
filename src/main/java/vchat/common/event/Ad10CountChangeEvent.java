package vchat.common.event;

/**
 * The count of watched reward ads changed.
 */
public class Ad10CountChangeEvent {
}
