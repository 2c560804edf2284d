/*
 * Lets the user type or pick a search term and hands it back to the activity that started it, as
 * the "address" extra of a RESULT_OK result. onInitial sets the hint from the starting intent and
 * wires the text and Enter-key listeners. It then fills the autocomplete list from river names for
 * the stored work-area code plus MainActivity.autoCpltDMName, and lists the user's saved search
 * history. The Enter key, the search button and a history tap all go through goToMainActivity,
 * which refuses an empty term. The user id is read from GlobalVariable each time, with "-1" used
 * when nobody is logged in.
 */
package com.pelderex.gislab.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.pelderex.gislab.dao.DBManager.QSHDBM;
import com.pelderex.gislab.dao.DBManager.SearchHistoryDBM;
import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.util.GlobalVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流域的搜索界面
 */

public class SanheSearchActivity extends BaseActivity {

    @ViewInject(R.id.editGeoWordsKey1)
    private AutoCompleteTextView editGeoWordsKey;
    @ViewInject(R.id.layout_history)
    private LinearLayout ll_history;
    @ViewInject(R.id.clear_history)
    private Button clearHistory;
    @ViewInject(R.id.hide_history)
    private Button hideHistory;
    @ViewInject(R.id.lvHistoryList)
    private ListView lvHistoryList;
    @ViewInject(R.id.deleteBtn)
    private ImageView deleteBtn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onInitial() {
        Intent intent = getIntent();
        String hint = intent.getStringExtra("hint");
        editGeoWordsKey.setHint(hint);
        editGeoWordsKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so a field that holds only spaces counts as empty and hides
                // the delete button.
                String temp = editable.toString ().trim ();
                if(temp.length () > 0){
                    deleteBtn.setVisibility (View.VISIBLE);
                    // The right padding grows from 5 to 47 while the delete button is shown, and
                    // goes back to 5 when the button is gone.
                    editGeoWordsKey.setPadding (5,0,47,0);
                }else {
                    deleteBtn.setVisibility (View.GONE);
                    editGeoWordsKey.setPadding (5,0,5,0);
                }
            }
        });
        editGeoWordsKey.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes Enter so the field does not handle it further; every
                // other key returns false and gets its default handling.
                boolean isComplete = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    isComplete = true;
                    String sAddress = editGeoWordsKey.getText().toString().trim();
                    // Enter produces both a down and an up event, and both are consumed, but only
                    // the down event searches, so one press submits once.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        goToMainActivity(sAddress);
                    }
                }
                return isComplete;
            }
        });
        initialAutoCpltRiverName();
        showHistoryRecords();
    }

    /**
     * 返回MainActivity
     *
     * @param v
     */
    public void searchClickBack(View v) {
        finish();
    }

    /**
     * 读取输入框中的搜索内容并跳转回MainActivity
     *
     * @param v
     */
    public void geoSearchOnClick(View v) {

        String sAddress = editGeoWordsKey.getText().toString().trim();
        goToMainActivity(sAddress);
    }
    /**
     * 清空输入框
     * @param v
     */
    public void deleteInput(View v){
        editGeoWordsKey.setText ("");
    }
    /**
     * 初始化自动补全下拉框中的数据
     */
    private void initialAutoCpltRiverName() {
        String userId;
        if (GlobalVariable.isUserLogin()) {
            userId = GlobalVariable.userInfo.getId();
        } else {
            userId = "-1";
        }
        // The preference key joins the workArea string resource, "_user" and the user id, so for a
        // logged-out user the key ends in "_user-1".
        String key = getResources().getString(R.string.workArea) + "_user" + userId;
        String selectCode = GlobalVariable.workArea.getString(key, null);
        // With no stored code the field gets no adapter, so no suggestions appear.
        if (null != selectCode) {
            QSHDBM qshDBM = new QSHDBM(this);
            String[] autoCpltRiverName = qshDBM.getRiverNameByCode(selectCode);
            String[] autoAllName;
            // River names come first and the MainActivity names follow; for example, 3 river names
            // and 2 others give a 5-element array with the others at indexes 3 and 4.
            if (null != MainActivity.autoCpltDMName) {
                autoAllName = new String[autoCpltRiverName.length + MainActivity.autoCpltDMName.length];
                System.arraycopy(autoCpltRiverName, 0, autoAllName, 0, autoCpltRiverName.length);
                System.arraycopy(MainActivity.autoCpltDMName, 0, autoAllName, autoCpltRiverName.length, MainActivity.autoCpltDMName.length);
            } else {
                // Without the static list, the river-name array is used as it is.
                autoAllName = autoCpltRiverName;
            }
            // The database is closed before the adapter is built, because the names are already
            // held in the array.
            qshDBM.closeDB();
            ArrayAdapter autoClptArrayAdpt = new ArrayAdapter<String>(this, R.layout.spinner_dropdown, autoAllName);
            editGeoWordsKey.setAdapter(autoClptArrayAdpt);
        }
    }
    /**
     * 显示历史搜索记录
     */
    private void showHistoryRecords() {
        SearchHistoryDBM shDBM = new SearchHistoryDBM(this);
        String userId;
        if (GlobalVariable.isUserLogin()) {
            userId = GlobalVariable.userInfo.getId();
        } else {
            userId = "-1";
        }
        final String[] historyRecords = shDBM.getTop10HistoryByUserId(userId);
        // With no records the panel is made INVISIBLE, which, unlike GONE, keeps its space in the
        // layout.
        if (historyRecords.length <= 0) {
            ll_history.setVisibility(View.INVISIBLE);
        } else {
            ll_history.setVisibility(View.VISIBLE);
            List<Map<String, Object>> historyListItems = new ArrayList<>();
            for (int i = 0; i < historyRecords.length; i++) {
                Map<String, Object> listItem = new HashMap<>();
                // Each row is a single-entry map whose "history" key binds to the listitem_history
                // text view.
                listItem.put("history", historyRecords[i]);
                historyListItems.add(listItem);
            }
            SimpleAdapter historyAdapter = new SimpleAdapter(SanheSearchActivity.this, historyListItems,
                    R.layout.listitem_searchhistory,
                    new String[]{"history"},
                    new int[]{R.id.listitem_history});
            lvHistoryList.setAdapter(historyAdapter);
            lvHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same final array the rows were built from, so the
                    // tapped row's text is what gets searched, untrimmed.
                    String sAddress = historyRecords[position];
                    goToMainActivity(sAddress);
                }
            });
        }
    }

    /**
     * 跳转回MainActivity显示搜索结果
     *
     * @param sAddress
     */
    private void goToMainActivity(String sAddress) {
        // Only a non-empty term closes the screen; an empty term leaves it open and shows a toast.
        if (!sAddress.equals("")) {
            Intent intent = new Intent(SanheSearchActivity.this, MainActivity.class);
            intent.putExtra("address", sAddress);
            // setResult has to come before finish so that the caller receives the address.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(getApplication(), "请输入搜索内容！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 清除历史记录
     *
     * @param v
     */
    public void clearHistory(View v) {
        // The panel is hidden and the stored history is cleared, but the list adapter is not
        // rebuilt; it keeps its old rows until showHistoryRecords runs again.
        ll_history.setVisibility(View.INVISIBLE);
        SearchHistoryDBM shDBM = new SearchHistoryDBM(this);
        String userId;
        if (GlobalVariable.isUserLogin()) {
            userId = GlobalVariable.userInfo.getId();
        } else {
            userId = "-1";
        }
        shDBM.clearHistory(userId);
    }

    /**
     * 隐藏或显示历史记录
     *
     * @param v
     */
    public void hideOrShowHistory(View v) {
        // The list's own visibility, not the panel's, decides the toggle, and the button label
        // always names the action the next tap will take.
        if (lvHistoryList.getVisibility() == View.VISIBLE) {
            hideHistory.setText("显示历史记录");
            Animation hideHistoryAnim = AnimationUtils.loadAnimation(this, R.anim.history_translate_out);
            lvHistoryList.startAnimation(hideHistoryAnim);
            lvHistoryList.setVisibility(View.INVISIBLE);
        } else {
            hideHistory.setText("隐藏历史记录");
            Animation showHistoryAnim = AnimationUtils.loadAnimation(this, R.anim.history_translate_in);
            lvHistoryList.startAnimation(showHistoryAnim);
            lvHistoryList.setVisibility(View.VISIBLE);
        }
    }
}
