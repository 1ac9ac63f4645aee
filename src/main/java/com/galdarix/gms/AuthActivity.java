/*
 * Hosts the verification screens as three tabs (user, service point and vehicle), each a fragment
 * swapped into realtabcontent. onCreate fills authData with the optional "type" extra and the user
 * id saved in preferences. setupTabView then caches the tab strip's children in views, styles
 * their icons and shows the user fragment. setTab switches tabs: it resets the icon of the tab in
 * pos, highlights the new tab, replaces the fragment and updates pos. Each switch creates a new
 * fragment instance.
 */
package com.galdarix.gms;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.gms.fragment.AuthCarFragment;
import com.galdarix.gms.fragment.AuthServiceFragment;
import com.galdarix.gms.fragment.AuthUserFragment;
import com.model.AuthModel;
import com.util.Const;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AuthActivity extends BaseActivity {

    @ViewInject(R.id.content_back)
    View backBtn;

    @ViewInject(R.id.tab_top_content)
    LinearLayout tab_top_content;

    /**
     * Support fragment manager used for every tab swap; it is set in onCreate before setupTabView
     * runs.
     */
    FragmentManager manager;
    @ViewInject(R.id.text_title)
    TextView text_title;
    TextView tv;
    LinearLayout line_content;
    private String[] titleArray = {"auth", "service", "car"};
    private Class fragmentArray[] = {AuthUserFragment.class, AuthServiceFragment.class, AuthCarFragment.class}; // 选项卡
    private int iconArray[] = {R.drawable.auth_top_auth_message, R.drawable.auth_top_service_message, R.drawable.auth_top_car_message};
    /**
     * Public field holding the type extra and the sysUserId set in onCreate.
     */
    public AuthModel authData = new AuthModel(); // 验证信息数据
    /**
     * One entry per tab item. Indexes 0 to 2 line up with iconArray and with the cases in setTab.
     */
    View[] views = new View[3]; // 选项卡视图
    /**
     * Index of the tab currently shown. setTab uses it to reset that tab's icon before
     * highlighting the new one.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        Log.e("MainActivity", "MainActivity");
        x.view().inject(this);
        if (getIntent() != null && getIntent().getExtras() != null)
            authData.type = getIntent().getExtras().getString("type");
        manager = getSupportFragmentManager();
        // An empty string is stored when no user id has been saved.
        authData.sysUserId = PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, "");
        setupTabView();
    }

    /*
        切换tab
     */
    public void setTab(int index) {
        try {
            // All steps run inside the try, so an index outside 0 to 2 throws at views[index], is
            // caught before commit, and leaves pos unchanged.
            FragmentTransaction transaction = manager.beginTransaction();
            ImageView img = (ImageView) views[index].findViewById(R.id.iv_icon);
            ImageView image = (ImageView) views[pos].findViewById(R.id.iv_icon);
            // The default icons here are indexed by pos in the same tab order: user, service, car.
            image.setImageResource(new int[]{R.mipmap.auth_top_user_default, R.mipmap.auth_top_service_default, R.mipmap.auth_top_car_default}[pos]);

            switch (index) {
                //个人验证信息
                case 0:
                    img.setImageResource(R.mipmap.auth_top_user_pressed);
                    transaction.replace(R.id.realtabcontent, new AuthUserFragment());
                    break;

                //服务点验证
                case 1:
                    img.setImageResource(R.mipmap.auth_top_service_pressed);
                    transaction.replace(R.id.realtabcontent, new AuthServiceFragment());
                    break;

                //车辆验证
                case 2:
                    img.setImageResource(R.mipmap.auth_top_car_pressed);
                    transaction.replace(R.id.realtabcontent, new AuthCarFragment());
                    break;
            }
            transaction.commit();
            // pos is updated only after commit, so the next reset targets the tab that was just
            // shown.
            pos = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化View
     */
    private void setupTabView() {
        // The back button is hidden on this screen.
        backBtn.setVisibility(View.GONE);
        text_title.setText(getString(R.string.activity_auth)); // 标题
        //初始化选择项
        for (int i = 0; i < tab_top_content.getChildCount(); i++) {
            views[i] = getTabItemView(i);
        }

        //默认第一个选中
        ImageView icon = (ImageView) views[0].findViewById(R.id.iv_icon);
        // The first tab starts highlighted and its fragment is shown, which matches pos = 0.
        icon.setImageResource(R.mipmap.auth_top_user_pressed);

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.realtabcontent, new AuthUserFragment());
        transaction.commit();
        pos = 0;
    }

    /**
     * 获取Tab View
     */
    private View getTabItemView(int index) {
        View view = tab_top_content.getChildAt(index);
        try {
            ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
            // This icon comes from iconArray, while setTab later switches to the mipmap pressed
            // and default icons.
            icon.setImageResource(iconArray[index]);
            View parent = (View) icon.getParent();
            // The icon's parent is sized to full width and a height of 30 dp converted to pixels.
            // Any failure is only logged, and the child view is still returned.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, HaierUtils.dip2px(getApplicationContext(), 30.0F));
            parent.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
