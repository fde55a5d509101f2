package vchat.common.event;

/**
 * The contact list changed.
 */
public class ContactsChangeEvent {
}
