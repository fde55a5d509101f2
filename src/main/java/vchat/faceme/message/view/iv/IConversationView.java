package vchat.faceme.message.view.iv;

import vchat.common.mvp.ForegroundView;

/**
 * The conversation list.
 */
public interface IConversationView extends ForegroundView {
}
