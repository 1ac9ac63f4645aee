/*
 * Drives AuthActivity's three-step certification under Robolectric against the backend held in
 * `server`. Before each test, u3 is signed in, a small PNG is written to the cache dir for gallery
 * picks, and the screen is built. Robolectric only records the screens an activity starts, so the
 * helpers build each child from its recorded intent and hand its result back by hand. The long
 * test walks every step, submits, then checks the users table and a fresh login. The shorter tests
 * each pin one rule: a reply after the screen is destroyed, car type display, areas of two cities,
 * and the validation toasts.
 */
package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.AreaModel;
import com.model.SearviceModel;
import com.util.Const;
import com.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Job 23: certification in three steps (person, service, cars), submitted and then read back by login. */
public class AuthTest extends ServerTest {

    /** The device's geocoder: every fix lies in Qingdao. */
    @Implements(Geocoder.class)
    public static class QingdaoGeocoder {
        /**
         * Answering true lets code that checks Geocoder.isPresent() go on to call getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * The coordinates and max are ignored; the single address carries only a locality, which
         * the area screen then shows as the located city.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("青岛市");
            return Collections.singletonList(a);
        }
    }

    /**
     * Built fresh before each test, after the sign-in.
     */
    AuthActivity auth;
    /**
     * The file pickPhoto hands back as the gallery's pick.
     */
    File photo;

    @Before
    public void signIn() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Runs before the activity is built, so the screen's setup sees the signed-in user; its
        // phone later shows up in authData.phone.
        signIn("u3", "13800000003", "");
        photo = new File(c.getCacheDir(), "photo.png");
        // A 40 by 30 RGB image with every pixel zero, written as PNG.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Runs work the setup posted to the main looper before any test touches the views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The screen that `from` started, built with its intent. */
    static <T extends Activity> T open(Activity from, Class<T> c) {
        // Peek leaves the entry on the started stack so that back() can take it later; the class
        // check makes a wrong screen fail here rather than later.
        Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(c.getName(), i.getComponent().getClassName());
        // Building with the parent's intent gives the child the same extras it would get on a
        // device.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Hands the result the finished screen `child` set back to `from`. */
    static void back(Activity from, Activity child) {
        // Consumes the entry that open() only peeked, so each open() must be paired with exactly
        // one back() on the same parent.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertTrue(child.isFinishing());
        // The child's own result code and intent are delivered to the parent, matched to the
        // request through the started intent.
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps a photo slot and picks the small file from the gallery; its upload starts. */
    void pickPhoto(Activity a, int slot) {
        click(a.findViewById(slot));
        // The latest dialog is the one the slot just opened; its photo entry starts the gallery
        // pick that picked() answers.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.photo));
        picked(a, Uri.fromFile(photo));
    }

    /** The gallery's answer to the pick `from` started. */
    static void picked(Activity from, Uri picked) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Guards that the pending request is a gallery pick and not some other screen.
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    static void tapRow(AbsListView list, int position) throws Exception {
        // Waits until the adapter has more than `position` rows, since lists fill from server
        // replies.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // Advancing the clock one second lets delayed posts on the main looper run before the tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The row view is built straight from the adapter, with the position also passed as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The geocoder shadow is applied to this test only.
     */
    @Test
    @Config(shadows = QingdaoGeocoder.class)
    public void newUserGetsCertified() throws Exception {
        // Step 1: the person.
        type(auth, R.id.auth_name, "王五");
        // The same number ending in 1 instead of X is refused in
        // personStepRefusesBadIdCardAndMissingPhotos.
        type(auth, R.id.auth_idcard, "11010519491231002X");
        for (int slot : new int[]{R.id.auth_user_image1, R.id.auth_user_image2, R.id.auth_user_image3}) {
            pickPhoto(auth, slot);
        }
        // Uploads finish asynchronously; next is pressed only once all three picture paths are
        // set.
        await(() -> auth.authData.picShou != null && auth.authData.picFan != null && auth.authData.picZheng != null);
        click(auth.findViewById(R.id.auth_user_next_btn));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("13800000003", auth.authData.phone);

        // Step 2: service types from the server, areas picked under the located city, work years.
        click(auth.findViewById(R.id.auth_content_service_type));
        ServiceTypeActivity types = open(auth, ServiceTypeActivity.class);
        // Row 0 is tapped twice, then row 3; the resulting selection reads 家电安装,维修 on the
        // certification screen.
        tapRow(types.listView, 0);
        tapRow(types.listView, 0);
        tapRow(types.listView, 3);
        click(types.text_right);
        back(auth, types);
        assertEquals("家电安装,维修", ((TextView) auth.findViewById(R.id.auth_service_type_text)).getText().toString());

        LocationManager lm = (LocationManager) auth.getSystemService(Context.LOCATION_SERVICE);
        // Permissions are granted and the fix simulated before the area screen opens, so it finds
        // a location when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The geocoder shadow ignores these numbers; any fix yields 青岛市.
        fix.setLatitude(36.07);
        fix.setLongitude(120.38);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        click(auth.findViewById(R.id.auth_content_service_location));
        ServieAreaActivity areas = open(auth, ServieAreaActivity.class);
        assertEquals("青岛市", areas.locationText.getText().toString());
        click(areas.findViewById(R.id.add_location_btn));
        CityActivity city = open(areas, CityActivity.class);
        // Drill-down: row 0 of the top level turns the list into cities led by 青岛市, row 0 again
        // gives its three districts led by 市南区, and rows 0 and 2 are then both selected.
        tapRow(city.listView, 0);
        await(() -> "青岛市".equals(city.data.get(0).area_name));
        tapRow(city.listView, 0);
        await(() -> "市南区".equals(city.data.get(0).area_name) && city.data.size() == 3);
        tapRow(city.listView, 0);
        tapRow(city.listView, 2);
        click(city.text_right);
        // The two districts come back as two grid entries, and the back button returns them to the
        // certification screen as 市南区,崂山区.
        back(areas, city);
        assertEquals(2, areas.gridView.getAdapter().getCount());
        click(areas.content_back);
        back(auth, areas);
        assertEquals("市南区,崂山区", ((TextView) auth.findViewById(R.id.auth_service_location_text)).getText().toString());
        type(auth, R.id.auth_work_time_text, "5");
        click(auth.findViewById(R.id.auth_user_next_btn));
        // Second next, after areas, types and the work years 5, moves to the car step.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Step 3: a car, then submit.
        click(auth.findViewById(R.id.auth_car_add_content));
        AddCarActivity car = open(auth, AddCarActivity.class);
        pickPhoto(car, R.id.auth_car_image1);
        pickPhoto(car, R.id.auth_car_image2);
        await(() -> car.imageUrl1.pathUrl != null && car.imageUrl2.pathUrl != null);
        click(car.findViewById(R.id.car_types_content));
        CarTypeActivity carType = open(car, CarTypeActivity.class);
        // First option of the first type group, door type 5 and length row 1 combine into
        // 厢式货车,无门,中型,长4.2米,载重3吨.
        click(((ViewGroup) carType.findViewById(R.id.car_type_content1)).getChildAt(0));
        click(carType.findViewById(R.id.car_door_type5));
        tapRow(carType.carTypeListView, 1);
        click(carType.findViewById(R.id.auth_car_limit_btn));
        back(car, carType);
        type(car, R.id.auth_car_num_edt, "鲁B12345");
        click(car.findViewById(R.id.auth_car_limit_btn));
        back(auth, car);
        // One car was added, and its type is kept as the comma-joined string.
        assertEquals(1, auth.authData.truck.size());
        assertEquals("厢式货车,无门,中型,长4.2米,载重3吨", auth.authData.truck.get(0).type);

        // Submitting finishes the screen; the toast and the users row show that the server stored
        // the person.
        click(auth.findViewById(R.id.auth_car_limit_btn));
        await(auth::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王五", server.find("users", "user_id", "u3").get("name").getAsString());

        // The next login reads the user as under review.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, "13800000003");
        type(login, R.id.login_pwd, "123456");
        click(login.findViewById(R.id.image_check));
        click(login.findViewById(R.id.btn_login));
        // The login stores user status "1" from the server's reply to the certification just
        // submitted.
        await(() -> "1".equals(PreferenceUtils.getString(login, Const.LOGIN_USER_STATUS, "")));
        await(login::isFinishing);
    }

    @Test
    public void certificationAnsweredAfterTheScreenIsLeftIsStillShown() throws Exception {
        // The controller is kept so that the screen can be torn down while the submit is still in
        // flight.
        ActivityController<AuthActivity> screen = Robolectric.buildActivity(AuthActivity.class).setup();
        AuthActivity left = screen.get();
        left.authData.userName = "王五";
        left.authData.userCardNo = "11010519491231002X";
        // All three picture fields share one path; the data is filled directly instead of through
        // the first two steps.
        left.authData.picZheng = left.authData.picFan = left.authData.picShou = "files/photo.png";
        AreaModel area = new AreaModel();
        area.areaName = "市南区";
        left.authData.area.add(area);
        SearviceModel type = new SearviceModel();
        type.serviceName = "家电安装";
        left.authData.searvices.add(type);
        // Jumps straight to the car step; the idle lets its views appear before the submit button
        // is looked up.
        left.setTab(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(left.findViewById(R.id.auth_car_limit_btn));
        // Destroyed right after the tap, so the reply arrives after the activity is gone, yet the
        // toast must still be shown and the server still updated.
        screen.pause().stop().destroy();
        await(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王五", server.find("users", "user_id", "u3").get("name").getAsString());
    }

    @Test
    public void aCarPassedBackShowsItsType() {
        AddCarActivity car = Robolectric.buildActivity(AddCarActivity.class, new Intent().putExtra("carNum", "鲁B12345")
                .putExtra("carType", "厢式货车,无门,中型,长4.2米,载重3吨")).setup().get();
        // Of the five comma parts, the first two are joined by three spaces, the fourth and fifth
        // by four spaces on a second line, and 中型 is not shown.
        assertEquals("厢式货车   无门\n长4.2米    载重3吨", ((TextView) car.findViewById(R.id.auth_car_type)).getText().toString());
    }

    /** The region picker's answer to the pick `areas` started: areas of one city, as CityActivity gives them. */
    static void cityPicked(Activity areas, String prov, String city, String data) {
        // Skips CityActivity: the started request is answered directly with result code 98 and the
        // prov, city and data extras.
        click(areas.findViewById(R.id.add_location_btn));
        Intent pick = shadowOf(areas).getNextStartedActivityForResult().intent;
        shadowOf(areas).receiveResult(pick, 98, new Intent().putExtra("prov", prov).putExtra("city", city).putExtra("data", data));
    }

    @Test
    public void areasOfTwoCitiesKeepTheirOwnProvinceAndCity() {
        ServieAreaActivity areas = Robolectric.buildActivity(ServieAreaActivity.class).setup().get();
        // Each pick carries a JSON list of areas for one city.
        cityPicked(areas, "山东省", "青岛市", "[{\"area_code\":\"370202\",\"area_name\":\"市南区\"}]");
        cityPicked(areas, "江苏省", "南京市", "[{\"area_code\":\"320102\",\"area_name\":\"玄武区\"}]");
        click(areas.content_back);
        // The back button's result carries the chosen areas as a JSON list in its data extra.
        List<AreaModel> chosen = new Gson().fromJson(shadowOf(areas).getResultIntent().getStringExtra("data"),
                new TypeToken<List<AreaModel>>() {}.getType());
        // Order is kept, and each area carries the province and city of the pick it came from, not
        // those of the last pick.
        assertEquals("山东省 青岛市 市南区", chosen.get(0).proName + " " + chosen.get(0).cityName + " " + chosen.get(0).areaName);
        assertEquals("江苏省 南京市 玄武区", chosen.get(1).proName + " " + chosen.get(1).cityName + " " + chosen.get(1).areaName);
    }

    @Test
    public void personStepRefusesBadIdCardAndMissingPhotos() {
        type(auth, R.id.auth_name, "王五");
        // A malformed card number is refused with alert3 before photos are checked.
        type(auth, R.id.auth_idcard, "110105194912310021");
        click(auth.findViewById(R.id.auth_user_next_btn));
        assertEquals(auth.getString(R.string.activity_auth_user_toase_alert3), ShadowToast.getTextOfLatestToast());
        type(auth, R.id.auth_idcard, "11010519491231002X");
        click(auth.findViewById(R.id.auth_user_next_btn));
        // With a valid number but no photos, the refusal is alert4.
        assertEquals(auth.getString(R.string.activity_auth_user_toase_alert4), ShadowToast.getTextOfLatestToast());
        // Nothing is copied into authData while validation fails.
        assertEquals(null, auth.authData.userName);
    }

    @Test
    public void serviceStepNeedsAnAreaAndAServiceType() {
        // Opens the service step directly with empty lists.
        auth.setTab(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View next = auth.findViewById(R.id.auth_user_next_btn);
        click(next);
        // With no area, alert5; after adding one blank area, the next refusal is alert6, so areas
        // are checked before service types.
        assertEquals(auth.getString(R.string.activity_auth_user_toase_alert5), ShadowToast.getTextOfLatestToast());
        auth.authData.area.add(new AreaModel());
        click(next);
        assertEquals(auth.getString(R.string.activity_auth_user_toase_alert6), ShadowToast.getTextOfLatestToast());
    }
}
