/*
 * Records one audio clip for the record whose id is in MainActivity.recordID. onInitial builds a
 * folder under the recorder storage path named after that id, appends a file name taken from the
 * current time and hands the full path to the RecordButton. When recording ends, a dialog either
 * keeps the file and closes, or deletes it and closes.
 */
package com.pelderex.gislab.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.util.DateTimeUtil;
import com.pelderex.gislab.util.StroageUtil;
import com.pelderex.gislab.view.RecordButton;

import java.io.File;

public class RecorderActivity extends BaseActivity {
    @ViewInject(R.id.recordButton)
    private RecordButton recordButton;

    private String path="";
    /**
     * Static, so these names are shared by all instances and replaced each time onInitial runs.
     */
    private static String lastPicName="";
    private static String riverIDFile="";

    @Override
    public int getLayoutId() {
        return R.layout.activity_recorder;
    }

    @Override
    public void onInitial() {
        //获取录音文件的路径
        lastPicName = DateTimeUtil.getDateNowByFormat("yyyyMMddHHmmss");
        riverIDFile = StroageUtil.getRecorderInfoPath() + "/" + MainActivity.recordID;//StroageUtil.getRecorderInfoPath()表示获取存储位置
        File file = new File(riverIDFile);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();//创建录音文件夹
        }
        // The file name is a second-resolution timestamp, so two clips started within the same
        // second for one record get the same path.
        path= riverIDFile +"/"+ lastPicName;
        recordButton.setSavePath(path);//设置录音文件的保存路径

        recordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                new AlertDialog.Builder(RecorderActivity.this)
                        .setTitle("系统提示")//设置对话框标题
                        .setMessage("我要保存我的录音？")
                        //设置显示的内容
                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RecorderActivity.this.finish();
                            }
                        })//确定按钮的响应事件
                        .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative choice discards the clip by deleting the file at
                                // the path given to the button, then closes the screen.
                                File recorderFile=new File(path);
                                if(recorderFile.exists()){
                                    recorderFile.delete();
                                }
                                RecorderActivity.this.finish();
                            }
                        }).show();
            }
        });
    }
}
