/*
 * Shows a service-introduction screen: an auto-scrolling banner ViewPager with a dot indicator,
 * four buttons that switch the host MainActivity's view, and four fixed HTML-formatted texts.
 * onCreateView injects the views, then setView builds the dots, attaches the adapter and page
 * listener, and starts the handler loop. The handler, the page listener and the adapter all take
 * their page count and wrap-around from topData. onDestroyView stops the loop.
 */
package com.galdarix.gms.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.gms.MainActivity;
import com.galdarix.gms.R;
import com.util.HaierUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 服务介绍
 */
public class Fragment1 extends BaseFragment {

    @ViewInject(R.id.viewpager)
    ViewPager viewPager;

    @ViewInject(R.id.ico_contnet)
    LinearLayout ico_content;


    /**
     * Drives the banner auto-scroll. Message 0 moves one page and posts itself again after 3000
     * ms, so one message keeps the loop going until onDestroyView removes it.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    // Wraps to the first banner after the last; with four banners, item 3 gives
                    // (3+1)%4 = 0.
                    int item = (viewPager.getCurrentItem() + 1) % topData.length;
                    viewPager.setCurrentItem(item);
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    @ViewInject(R.id.tvContent1)
    TextView tvContent1;

    @ViewInject(R.id.tvContent2)
    TextView tvContent2;

    @ViewInject(R.id.tvContent3)
    TextView tvContent3;

    @ViewInject(R.id.tvContent4)
    TextView tvContent4;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment1,null);
        x.view().inject(this,view);
        setView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without removing message 0 the loop would keep reposting itself and moving a ViewPager
        // whose view has been destroyed.
        handler.removeMessages(0);
    }

    /**
     * Banner images; its length sets the page count, the number of dots and the modulus used for
     * wrap-around.
     */
    int[] topData=new int[]{R.mipmap.banner1,R.mipmap.banner2,R.mipmap.banner3,R.mipmap.banner4};



    /**
     * xUtils binds this to the four buttons; each maps to a MainActivity.setView index from 0 to
     * 3, and the cast throws if the host is not a MainActivity.
     */
    @Event({R.id.btn_content1,R.id.btn_content2,
    R.id.btn_content3,R.id.btn_content4})
    private void onClickk(View v){
        MainActivity activity=(MainActivity)getActivity();
        switch (v.getId()){
            case R.id.btn_content1:
                activity.setView(0);
                break;

            case R.id.btn_content2:
                activity.setView(1);
                break;

            case R.id.btn_content3:
                activity.setView(2);
                break;

            case R.id.btn_content4:
                activity.setView(3);
                break;
        }
    }


    /**
     * Finds a dot by the Integer tag that setView gave it; true applies dot_normal, which marks
     * the current page, and false applies dot_focused to the others.
     */
    private void setIcoBg(int position,boolean isNormal){
        if(isNormal){
            ico_content.findViewWithTag(position).setBackgroundResource(R.drawable.dot_normal);
        }else{
            ico_content.findViewWithTag(position).setBackgroundResource(R.drawable.dot_focused);
        }
    }

    /**
     * Needs the injected views, so it runs only after x.view().inject in onCreateView.
     */
    public void setView(){
        // Clearing first stops repeated calls from adding a second row of dots.
        ico_content.removeAllViews();
        for (int i = 0; i < topData.length; i++) {
            View view = new View(getActivity());
            // Each dot is a 5dp square with 1dp margins on both sides, converted to pixels for the
            // current screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HaierUtils.dip2px(getActivity(),5), HaierUtils.dip2px(getActivity(),5));
            params.leftMargin = HaierUtils.dip2px(getActivity(),1);
            params.rightMargin = HaierUtils.dip2px(getActivity(),1);
            view.setLayoutParams(params);
            // Page 0 is shown first, so its dot starts with the same drawable onPageSelected gives
            // the current page.
            if(i==0) {
                view.setBackgroundResource(R.drawable.dot_normal);
            }
            else {
                view.setBackgroundResource(R.drawable.dot_focused);
            }
            // The tag is the page index that setIcoBg later looks up with findViewWithTag.
            view.setTag(i);
            ico_content.addView(view);
        }

        viewPager.setAdapter(new MainViewPagerAdapter());
        viewPager.setOnPageChangeListener(new MainPageChangeListener());
        // Removing before sending keeps a single message in the queue, so calling setView again
        // does not start a second, faster loop.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);

        tvContent1.setText(Html.fromHtml("*送装要求<br><br><font> 1.物流提货拍外包六面照片，发现货损当场反馈，等待处理好之后提走</font></br></br>"));

        tvContent2.setText(Html.fromHtml("<br><font>2.送货到客户家以后 让客户写签收单：“<strong><font>xx产品已收到，外包完好服务满意</strong></font>”。（必须按照此话写)</font><br>"));

        tvContent3.setText(Html.fromHtml("*注意事项：<br><br><font>到货24小时内预约用户并按约上门，72小时内送装完成及时签收。</font></br></br>"));

        tvContent4.setText(Html.fromHtml("*其他要求：<br><br><font>健优美、慕思、顾家、安能完成后要好评，有返现。</font></br></br>"));
    }


    /**
     * Gives one page per entry in topData; instantiateItem returns the inflated view itself as the
     * page key.
     */
    class MainViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return topData.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the same view it adds to
            // the container.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_viewpager, null);
            try {
                ImageView image = (ImageView) view.findViewById(R.id.image);
                image.setImageResource(topData[position]);
                ((ViewPager) container).addView(view);

                image.setTag(position);
                image.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        try{
                            // Every banner opens the same fixed web address with ACTION_VIEW; if
                            // no app can handle it, the exception is caught and printed.
                            Intent intent=new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("http://www.banner-site.example");
                            intent.setData(content_url);
                            startActivity(intent);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    class MainPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * pos runs from 0 to topData.length-1; only the current dot and its two neighbours are
         * updated, so the dot left behind is restored only when the page moves one step at a time,
         * as the auto-scroll does. With four banners, pos 0 marks 0 and resets 3 and 1, and pos 3
         * resets 2 and (3+1)%4 = 0.
         */
        @Override
        public void onPageSelected(int pos) {
            try {
                setIcoBg(pos % topData.length, true);

                int left = pos - 1;
                if (left < 0) {
                    left = topData.length - 1;
                }
                setIcoBg(left % topData.length, false);

                int right = pos + 1;
                setIcoBg(right % topData.length, false);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


}
