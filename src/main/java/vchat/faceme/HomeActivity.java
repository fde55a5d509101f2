/*
 * Puts the main contacts content in the activity's content area, on first creation only.
 */
package vchat.faceme;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import vchat.contacts.main.MainContentFragment;

/**
 * The app's home screen: the contacts' main content, shown to the user.
 */
@Route(path = "/app/home")
public class HomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            MainContentFragment fragment = new MainContentFragment();
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
