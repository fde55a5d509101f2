/*
 * Abstract fragment whose subclasses say whether a start page shows and whether it is full screen.
 */
package vchat.common.base.view;

public abstract class StartFragment extends BaseFragmentOlder {

    public abstract boolean shouldShowStartPage();
    public abstract boolean isFullScreen();

}
