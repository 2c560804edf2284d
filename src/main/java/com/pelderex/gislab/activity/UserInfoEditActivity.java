/*
 * Edits one field of the shared GlobalVariable.userInfo profile, chosen by the integer extra
 * "DATA": 1 nickname, 2 sex, 3 birthday, 4 location, 5 employer unit, 6 department, 7 position, 8
 * password. onInitial reads that code into title, makes only the matching input visible and
 * registers with the default EventBus for update replies. onClick validates the input for the same
 * code, stores it in userInfo, records the code in UserInfoActivity.certain_modified and finishes
 * the screen. After the click is handled, the whole userInfo is sent as JSON to the server's
 * user/update endpoint through InternetThread, which is given the reply method's name. onDestroy
 * unregisters from the bus.
 */
package com.pelderex.gislab.activity;

import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.internet.InternetThread;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.TestEvent;
import com.pelderex.gislab.util.UrlEncode;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.edittxt_common)
    private EditText edittxt_common;
    @ViewInject(R.id.txt_year)
    private EditText txt_year;


    @ViewInject(R.id.img_userinfo_edit_back)
    private ImageView img_userinfo_edit_back;
    @ViewInject(R.id.spn_day)
    private Spinner spn_day;
    @ViewInject(R.id.btn_edit_save)
    private Button btn_edit_save;
    //spinner控件
    @ViewInject(R.id.spn_month)
    private Spinner spn_month;

    @ViewInject(R.id.spn_sex)
    private Spinner spn_sex;
    @ViewInject(R.id.layout_birthday)
    private LinearLayout layout_birthday;
    @ViewInject(R.id.txt_edit_title)
    private TextView txt_edit_title;
    /**
     * Field code taken from the "DATA" extra, so onClick picks the same branch that onInitial used
     * to set up the widgets. Being static, one value is shared by every instance of this activity.
     */
    private static int title;

    private EventBus eventBus;

    @Override
    public int getLayoutId() {
        return R.layout.activity_userinfo_edit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onInitial, so the bus stops delivering update replies to
        // an activity that is gone.
        eventBus.unregister(this);

    }

    @Override
    public void onInitial() {
        // The starting intent must carry extras. A missing "DATA" key reads as 0, which falls to
        // the default case, so no input is shown.
        title = getIntent().getExtras().getInt("DATA");
        eventBus = EventBus.getDefault();
        // This method name is the same string handed to InternetThread in onClick and compared in
        // onUserInfoUpdateResponse, so the three must be kept in step.
        eventBus.register(this, "onUserInfoUpdateResponse");
        // Only the widget for the chosen code is made visible. Codes 1 and 4 to 8 share
        // edittxt_common and differ only in title, hint and input type.
        switch (title) {
            case 1:
                txt_edit_title.setText("昵称");
                edittxt_common.setVisibility(View.VISIBLE);
                edittxt_common.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                edittxt_common.setHint("请输入新昵称(张三)");
                break;
            case 2:
                txt_edit_title.setText("性别");
                spn_sex.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter_sex = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item);
                adapter_sex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                adapter_sex.add("男");
                adapter_sex.add("女");
                // Spinner entries are exactly the strings stored by onClick, so the saved sex is
                // one of these two values.
                spn_sex.setAdapter(adapter_sex);
                break;
            case 3:
                txt_edit_title.setText("生日");
                layout_birthday.setVisibility(View.VISIBLE);
                // The year is typed as a number, while month and day come from fixed two-digit
                // lists, so the joined birth date keeps a zero-padded form.
                txt_year.setInputType(InputType.TYPE_CLASS_NUMBER);
                ArrayAdapter<String> adapter_month = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item);
                adapter_month.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                adapter_month.add("01");
                adapter_month.add("02");
                adapter_month.add("03");
                adapter_month.add("04");
                adapter_month.add("05");
                adapter_month.add("06");
                adapter_month.add("07");
                adapter_month.add("08");
                adapter_month.add("09");
                adapter_month.add("10");
                adapter_month.add("11");
                adapter_month.add("12");
                spn_month.setAdapter(adapter_month);

                ArrayAdapter<String> adapter_day = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item);
                adapter_day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                adapter_day.add("01");
                adapter_day.add("02");
                adapter_day.add("03");
                adapter_day.add("04");
                adapter_day.add("05");
                adapter_day.add("06");
                adapter_day.add("07");
                adapter_day.add("08");
                adapter_day.add("09");
                adapter_day.add("10");
                adapter_day.add("11");
                adapter_day.add("12");
                adapter_day.add("13");
                adapter_day.add("14");
                adapter_day.add("15");
                adapter_day.add("16");
                adapter_day.add("17");
                adapter_day.add("18");
                adapter_day.add("19");
                adapter_day.add("20");
                adapter_day.add("21");
                adapter_day.add("22");
                adapter_day.add("23");
                adapter_day.add("24");
                adapter_day.add("25");
                adapter_day.add("26");
                adapter_day.add("27");
                adapter_day.add("28");
                adapter_day.add("29");
                adapter_day.add("30");
                adapter_day.add("31");

                spn_day.setAdapter(adapter_day);
                break;
            case 4:
                edittxt_common.setVisibility(View.VISIBLE);
                txt_edit_title.setText("所在地");
                edittxt_common.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                edittxt_common.setHint("请输入所在地");
                break;
            case 5:
                edittxt_common.setVisibility(View.VISIBLE);
                txt_edit_title.setText("单位");
                edittxt_common.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                edittxt_common.setHint("请输入单位");
                break;
            case 6:
                edittxt_common.setVisibility(View.VISIBLE);
                txt_edit_title.setText("部门");
                edittxt_common.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                edittxt_common.setHint("请输入部门");
                break;
            case 7:
                edittxt_common.setVisibility(View.VISIBLE);
                txt_edit_title.setText("职位");
                edittxt_common.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                edittxt_common.setHint("请输入职位");
                break;
            case 8:
                edittxt_common.setVisibility(View.VISIBLE);
                txt_edit_title.setText("密码");
                // The password variation masks the typed characters.
                edittxt_common.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edittxt_common.setHint("请输入密码");
                break;
            default:
                break;
        }
        // Both views share this listener, and onClick tells them apart by view id.
        img_userinfo_edit_back.setOnClickListener(this);
        btn_edit_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_userinfo_edit_back:
                finish();
                break;

            case R.id.btn_edit_save:
                // Branches mirror the codes set up in onInitial. Codes 1 and 4 to 7 reject an
                // empty string with a toast and keep the screen open; otherwise they store the
                // text, record the code and finish.
                if (title == 1) {
                    if (!edittxt_common.getText().toString().equals("")) {
                        GlobalVariable.userInfo.setNickName(edittxt_common.getText().toString());
                        // Records which field code was changed. For a nickname edit this is 1.
                        UserInfoActivity.certain_modified = 1;
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "用户名不能为空，请重新输入！", Toast.LENGTH_SHORT).show();
                    }
                } else if (title == 2) {
                    // Sex needs no check, because the spinner starts on its first entry once the
                    // adapter is set.
                    GlobalVariable.userInfo.setSex(spn_sex.getSelectedItem().toString());
                    UserInfoActivity.certain_modified = 2;
                    finish();
                } else if (title == 3) {
                    // Only the length is checked: "1990" passes, while "199" or "19900" shows the
                    // toast and keeps the screen open.
                    if (txt_year.getText().toString().length() != 4) {
                        Toast.makeText(getApplicationContext(), "请重新输入出生年份！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Joins year, month and day with dashes. For example, 1990 with "03" and
                        // "15" gives "1990-03-15".
                        GlobalVariable.userInfo.setBirth(txt_year.getText().toString()
                                + "-" + spn_month.getSelectedItem().toString() + "-" + spn_day.getSelectedItem().toString());
                        UserInfoActivity.certain_modified = 3;
                        finish();
                    }
                } else if (title == 4) {
                    if (!edittxt_common.getText().toString().equals("")) {
                        GlobalVariable.userInfo.setLocation(edittxt_common.getText().toString());
                        UserInfoActivity.certain_modified = 4;
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "所在地不能为空，请重新输入！", Toast.LENGTH_SHORT).show();
                    }
                } else if (title == 5) {
                    if (!edittxt_common.getText().toString().equals("")) {
                        GlobalVariable.userInfo.setUnit(edittxt_common.getText().toString());
                        UserInfoActivity.certain_modified = 5;
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "单位不能为空，请重新输入！", Toast.LENGTH_SHORT).show();
                    }
                } else if (title == 6) {
                    if (!edittxt_common.getText().toString().equals("")) {
                        GlobalVariable.userInfo.setDepartment(edittxt_common.getText().toString());
                        UserInfoActivity.certain_modified = 6;
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "部门不能为空，请重新输入！", Toast.LENGTH_SHORT).show();
                    }
                } else if (title == 7) {
                    if (!edittxt_common.getText().toString().equals("")) {
                        GlobalVariable.userInfo.setJob(edittxt_common.getText().toString());
                        UserInfoActivity.certain_modified = 7;
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "职位不能为空，请重新输入！", Toast.LENGTH_SHORT).show();
                    }
                } else if (title == 8) {
                    // The password is stored as typed, with no confirmation entry.
                    if (!edittxt_common.getText().toString().equals("")) {
                        GlobalVariable.userInfo.setPassword(edittxt_common.getText().toString());
                        UserInfoActivity.certain_modified = 8;
                        finish();
                    }
                }
                break;
            default:
                break;
        }
        // Upload the current user info to the server
        Gson gson = new Gson();
        // The reply is routed by name: InternetThread gets the same method name that was
        // registered on the bus in onInitial.
        InternetThread myTask = new InternetThread(this, "onUserInfoUpdateResponse");
        Map<String, String> params = new HashMap<String, String>();
        // The entire userInfo object is sent, not just the edited field, under the single
        // parameter userInfoStr. It therefore carries whatever the branch above has just stored.
        params.put("userInfoStr", gson.toJson(GlobalVariable.userInfo));
        // The host part comes from the string resource ip, and the update path is appended to it.
        String url = getString(R.string.ip) + "/qingsanhe/index.php/user/update";
        try {
            // The URL and the UTF-8 encoded parameters are the two arguments the task runs with.
            // If encoding throws, the trace is printed and this call sends nothing.
            myTask.execute(url, UrlEncode.urlEncode("", params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called through EventBus with the update reply. The string check matches the event to this
     * request by the name that was given to InternetThread.
     */
    public void onUserInfoUpdateResponse(TestEvent event){
        if(event.get_string().equals("onUserInfoUpdateResponse")) {
        }
    }
}
