/*
 * Fragment base class that builds its view from whatever getLayout returns. An Integer is inflated
 * as a layout resource, and a View is used as it is. The result is passed to bindView before being
 * returned.
 */
package vchat.common.web.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseDelegate extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // getLayout runs again for each check, so it can run up to three times per view creation.
        if (getLayout() instanceof Integer) {
            view = inflater.inflate(((Integer) getLayout()).intValue(), container, false);
        } else if (getLayout() instanceof View) {
            view =(View) getLayout() ;
        } else {
            throw new ClassCastException("type of setLayout() must be int or View!");
        }
        bindView(savedInstanceState, view);
        return view;
    }

    public abstract void bindView(@Nullable Bundle savedInstanceState, @NonNull View view) ;

    public abstract Object getLayout();
}
