/*
 * Shows a profile page titled "我的" with a single button that returns to the login screen.
 */
package com.galdarix.gms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.gms.LoginActivity;
import com.galdarix.gms.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Fragment4 extends BaseFragment {

    @ViewInject(R.id.text_title)
    TextView text_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.fragment4,null);
        x.view().inject(this,view);
        text_title.setText("我的");

        return view;
    }


    @Event(R.id.btn_close)
    private void onClickk(View view){
        switch (view.getId()){
            case R.id.btn_close:

                Intent itent = new Intent(getActivity(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the existing activity stack, so
                // pressing Back from the login screen cannot return here. The host activity is
                // also finished explicitly.
                itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(itent);
                getActivity().finish();

                break;

        }
    }
}
