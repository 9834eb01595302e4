/*
 * Lets the user edit their resume profile, writing every change straight into the shared
 * Assist.USERVALUE object as it happens: text watchers, the sex switch, list dialogs, a date
 * picker and image-picking activities. onCreate keeps the pre-edit state in oldUserValue and fills
 * every widget from Assist.USERVALUE. The set* helpers re-read the shared object after each change
 * to refresh the matching label. Save checks the fields, starts PutUserCenterInformation with any
 * newly picked head photo and finishes with RESULT_OK. Back or the back key puts oldUserValue back
 * into Assist.USERVALUE and finishes with RESULT_CANCELED.
 */
package net.cyrano.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import net.cyrano.R;
import net.cyrano.load.PutUserCenterInformation;
import net.cyrano.util.ArraysUtil;
import net.cyrano.util.Assist;
import net.cyrano.util.AsynImageLoader;
import net.cyrano.util.BitmapFactoryUtil;
import net.cyrano.util.Constant;
import net.cyrano.util.PixelFormatUtils;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.UserValue;
import net.cyrano.view.component.CircleImageView;
import net.cyrano.view.component.WiperSwitchButton;

/**
 * Handles clicks for the whole screen through onClick, and sex changes through OnChanged from the
 * WiperSwitchButton.
 */
public class UserCenterChangeResumeActivity extends SwipeBackActivity
        implements View.OnClickListener, WiperSwitchButton.OnChangedListener {

    /**
     * Selector values passed to createDialog; each picks one case of its switch, and the byte type
     * only has to match the createDialog parameter.
     */
    private final static byte DIALOG_UPLOAD_HEAD_PHOTO = 0;
    private final static byte DIALOG_BIRTHDAY = 1;
    private final static byte DIALOG_EDUCATION = 2;
    private final static byte DIALOG_YEAR_OF_WORK = 3;
    private final static byte DIALOG_JOB_INTENTION = 4;
    private final static byte DIALOG_HOMETOWN_PROVINCE = 5;
    private final static byte DIALOG_HOMETOWN_CITY = 6;
    private final static byte DIALOG_EXPECTED_PROVINCE = 7;
    private final static byte DIALOG_EXPECTED_CITY = 8;
    private CircleImageView mImageViewHeadPhoto;

    /**
     * Holds the profile as it was when the screen opened; exit puts it back into Assist.USERVALUE,
     * so cancelling undoes the edits that the listeners wrote into the shared object.
     */
    private UserValue oldUserValue = new UserValue();
    // 故乡市按钮
    private Button buttonHometownCity = null;
    // 故乡省按钮
    private Button buttonHometownProvince = null;
    // 期望城市省按钮
    private Button buttonExpectedProvince = null;
    // 期望城市市按钮
    private Button buttonExpectedCity = null;
    // 出生日期文本框
    private TextView textViewBirthday = null;
    // 最高学历文本框
    private TextView textViewEducation = null;
    // 从业年限文本框
    private TextView textViewYearOfWork = null;
    // 工种意向文本框
    private TextView textViewJobIntention = null;
    // 真实姓名文本框
    private EditText mEditTextRealName = null;
    // 邀请码文本框
    private EditText mEditTextInviteCode = null;

    /**
     * Head photo picked in this session, after compression; it stays null until onActivityResult
     * sets it, and save only uploads and stores a photo when it is non-null.
     */
    private Bitmap mBitmap = null;
    // 用于存储异步请求url图像的类
    private AsynImageLoader mAsynImageLoader = new AsynImageLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_change_resume);
        
        TextView mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        mTextViewTitle
                .setText(R.string.title_activity_user_center_change_resume);
        // 初始化各种文本框内容
        textViewBirthday = (TextView) findViewById(R.id.main_user_center_change_resume_textview_birthday);
        textViewEducation = (TextView) findViewById(R.id.main_user_center_change_resume_textview_education);
        textViewYearOfWork = (TextView) findViewById(R.id.main_user_center_change_resume_textview_year_of_work);
        textViewJobIntention = (TextView) findViewById(R.id.main_user_center_change_resume_textview_job_intention);
        buttonHometownCity = (Button) findViewById(R.id.main_user_center_change_resume_button_hometown_city);
        buttonHometownProvince = (Button) findViewById(R.id.main_user_center_change_resume_button_hometown_province);
        buttonExpectedCity = (Button) findViewById(R.id.main_user_center_change_resume_button_expected_location_city);
        buttonExpectedProvince = (Button) findViewById(R.id.main_user_center_change_resume_button_expected_location_province);
        mImageViewHeadPhoto = (CircleImageView) findViewById(R.id.main_user_center_change_resume_circularimage_head_photo);
        mEditTextRealName = (EditText) findViewById(R.id.main_user_center_change_resume_edittext_real_name);
        // Filled before any listener is attached, so it reflects the profile before this screen
        // changed anything.
        oldUserValue.setData(Assist.USERVALUE);
        // 设置性别开关按钮状态
        WiperSwitchButton wiperSwitchButton = (WiperSwitchButton) findViewById(R.id.main_user_center_change_resume_wiperswitchbutton_sex);
        // Setting the state before registering the listener keeps this first setChecked from
        // reaching OnChanged.
        wiperSwitchButton.setChecked(Assist.USERVALUE.isMale());
        wiperSwitchButton.setOnChangedListener(this);
        mEditTextRealName.setText(Assist.USERVALUE.getRealName());

        // Copies each edit of the real name into the shared profile at once, so the value is
        // already set when save runs and is undone only by exit.
        mEditTextRealName.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Assist.USERVALUE.setRealName(s.toString());

            }
        });
        mEditTextInviteCode = (EditText) findViewById(R.id.main_user_center_change_resume_edittext_invite_code);
        CharSequence inviteCode = Assist.USERVALUE.getInviteCode();
        mEditTextInviteCode.setText(inviteCode);
        // 判断是否修改过邀请码
        if (!inviteCode.equals("")) {
            mEditTextInviteCode.setFocusable(false);
            mEditTextInviteCode.setEnabled(false);
        }
        // 期望最低月工资EditText
        final EditText editTextExpectedMonthlyMinSalary = (EditText) findViewById(R.id.main_user_center_change_resume_edittext_expected_monthly_min_salary);
        // Concatenating with an empty string turns the int salary into text for the field.
        editTextExpectedMonthlyMinSalary.setText(""
                + Assist.USERVALUE.getExpectedMonthlyMinSalary());
        editTextExpectedMonthlyMinSalary.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    
                    String strNumber = s.toString();
                    // 判断是否为空
                    if (strNumber.equals("")) {
                        // An emptied field is rewritten as "0", which fires this watcher again
                        // with "0" and stores 0 a second time, so the salary is never left blank.
                        editTextExpectedMonthlyMinSalary.setText("0");
                        Assist.USERVALUE.setExpectedMonthlyMinSalary(0);
                    } else {
                        // Text that Integer.valueOf cannot parse, such as a number above
                        // Integer.MAX_VALUE, throws; the catch below only logs it and keeps the
                        // previous stored salary.
                        Assist.USERVALUE
                                .setExpectedMonthlyMinSalary(Integer.valueOf(strNumber));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 期望最高月工资EditText
        final EditText editTextExpectedMonthlyMaxSalary = (EditText) findViewById(R.id.main_user_center_change_resume_edittext_expected_monthly_max_salary);
        editTextExpectedMonthlyMaxSalary.setText(""
                + Assist.USERVALUE.getExpectedMonthlyMaxSalary());
        editTextExpectedMonthlyMaxSalary
                .addTextChangedListener(new TextWatcher() {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                    }
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }
                    
                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            String strNumber = s.toString();
                            // 判断是否为空
                            if (strNumber.equals("")) {
                                // Same handling as the minimum salary: an empty field becomes "0"
                                // and re-enters this watcher, and text that cannot be parsed keeps
                                // the old value.
                                editTextExpectedMonthlyMaxSalary.setText("0");
                                Assist.USERVALUE
                                        .setExpectedMonthlyMaxSalary(0);
                            } else {
                                Assist.USERVALUE
                                        .setExpectedMonthlyMaxSalary(Integer
                                                .valueOf(strNumber));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // 初始化各种按钮
        setBirthDay();
        setEducation();
        setYearOfWork();
        setJobIntention();
        setHometownProvince();
        setHometownCity();
        setExpectedProvince();
        setExpectedCity();
        // 加载头像
        String url = Assist.USERVALUE.getHeadPhotoURL();
        // An in-memory photo wins; otherwise a non-empty URL is loaded asynchronously; otherwise
        // the default drawable is shown.
        Bitmap bitmap = Assist.USERVALUE.getHeadPhoto();
        if (bitmap != null) {
            mImageViewHeadPhoto.setImageBitmap(bitmap);
        } else {
            if (Constant.isNotNull(url)) {
                // The image is requested at 50dp converted to pixels for both width and height,
                // and the default drawable serves as its placeholder.
                int dipToPx50 = PixelFormatUtils.formatDipToPx(
                        UserCenterChangeResumeActivity.this, 50);
                if (mAsynImageLoader != null) {
                    mAsynImageLoader.showImageAsyn(mImageViewHeadPhoto,
                            url, R.drawable.user_center_head_photo, dipToPx50,
                            dipToPx50);
                }
            } else {
                mImageViewHeadPhoto
                        .setImageResource(R.drawable.user_center_head_photo);
            }
        }
    }

    /**
     * 设置出生日期按钮上的内容
     */
    private void setBirthDay() {
        // The format string from resources gets year, month and day in that order, and setBirthDay
        // is called again after a date is picked.
        textViewBirthday.setText(String.format(
                getResources()
                        .getString(
                                R.string.main_user_center_change_resume_textview_birthday_format),
                Assist.USERVALUE.getBirthDayForYear(),
                Assist.USERVALUE.getBirthDayForMonth(),
                Assist.USERVALUE.getBirthDayForDay()));

    }

    /**
     * 设置最高学历按钮上的内容
     */
    private void setEducation() {
        textViewEducation.setText(Assist.USERVALUE.getEducation());
    }

    /**
     * 设置从业年限按钮上的内容
     */
    private void setYearOfWork() {
        textViewYearOfWork.setText(Assist.USERVALUE.getYearOfWork());
    }

    /**
     * 设置工种意向按钮上的内容
     */
    private void setJobIntention() {
        textViewJobIntention.setText(Assist.USERVALUE.getJobIntention());
    }

    /**
     * 设置故乡省按钮上的内容
     */
    private void setHometownProvince() {
        buttonHometownProvince.setText(Assist.USERVALUE.getHometownProvince());
    }

    /**
     * 设置故乡市按钮上的内容
     */
    private void setHometownCity() {
        buttonHometownCity.setText(Assist.USERVALUE.getHometownCity());
    }

    /**
     * 设置期望城市省按钮上的内容
     */
    private void setExpectedProvince() {
        buttonExpectedProvince.setText(Assist.USERVALUE
                .getExpectedProvince());
    }

    /**
     * 设置期望城市市按钮上的内容
     */
    private void setExpectedCity() {
        buttonExpectedCity.setText(Assist.USERVALUE.getExpectedCity());
    }

    @Override
    public void onClick(View v) {
        // Routes each clickable view to its action; the upload-photo, birthday, education,
        // year-of-work and job-intention rows open dialogs, and so do the four location buttons.
        switch (v.getId()) {
            case R.id.button_back:
                exit();
                break;
            case R.id.main_user_center_change_resume_layout_upload_head_photo:
                createDialog(DIALOG_UPLOAD_HEAD_PHOTO);
                break;
            case R.id.main_user_center_change_resume_layout_birthday:
                createDialog(DIALOG_BIRTHDAY);
                break;
            case R.id.main_user_center_change_resume_button_hometown_province:
                createDialog(DIALOG_HOMETOWN_PROVINCE);
                break;
            case R.id.main_user_center_change_resume_button_hometown_city:
                createDialog(DIALOG_HOMETOWN_CITY);
                break;
            case R.id.main_user_center_change_resume_layout_education:
                createDialog(DIALOG_EDUCATION);
                break;
            case R.id.main_user_center_change_resume_layout_year_of_work:
                createDialog(DIALOG_YEAR_OF_WORK);
                break;
            case R.id.main_user_center_change_resume_layout_job_intention:
                createDialog(DIALOG_JOB_INTENTION);
                break;
            case R.id.main_user_center_change_resume_button_expected_location_province:
                createDialog(DIALOG_EXPECTED_PROVINCE);
                break;
            case R.id.main_user_center_change_resume_button_expected_location_city:
                createDialog(DIALOG_EXPECTED_CITY);
                break;
            case R.id.main_user_center_change_resume_button_save:
                // These writes into the shared profile happen before the real-name check, so they
                // stay even when save is refused below.
                Assist.USERVALUE.setInviteCode(mEditTextInviteCode.getText()
                        .toString());
                // 避免期望月最低工资大于期望月最高工资的情况
                if (Assist.USERVALUE.getExpectedMonthlyMinSalary() > Assist.USERVALUE
                        .getExpectedMonthlyMaxSalary()) {
                    int temp = Assist.USERVALUE.getExpectedMonthlyMinSalary();
                    Assist.USERVALUE
                            .setExpectedMonthlyMinSalary(Assist.USERVALUE
                                    .getExpectedMonthlyMaxSalary());
                    Assist.USERVALUE
                            .setExpectedMonthlyMaxSalary(temp);
                }
                // 判断真实姓名不能为空
                if (mEditTextRealName.getText().toString().equals("")) {
                    ToastUtils
                            .show(UserCenterChangeResumeActivity.this,
                                    R.string.main_user_center_change_resume_edittext_real_name_not_null);
                    break;
                }
                // Upload runs in the background; the screen finishes without waiting for its
                // result. mBitmap is null when no new photo was picked; the head photo in memory
                // is then kept.
                new PutUserCenterInformation(UserCenterChangeResumeActivity.this,
                        mBitmap).execute();
                // The new photo goes into the shared profile only when one was picked, so other
                // screens reading it see the same image that was sent.
                if (mBitmap != null) {
                    Assist.USERVALUE.setHeadPhoto(mBitmap);
                }
                // RESULT_OK tells the caller the profile was saved; exit uses RESULT_CANCELED
                // instead.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void exit() {
        // Replaces the shared profile object as a whole with the snapshot, dropping all edits made
        // through this screen.
        Assist.USERVALUE = oldUserValue;
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 重写返回监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key triggers exit; the event still goes on to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 可以对不同dialog的参数设置都不一样的这里是统一设置的样式
    private AlertDialog.Builder initAlertDialogBuilder() {
        // Every list dialog shares this builder and its light Holo theme.
        return new AlertDialog.Builder(UserCenterChangeResumeActivity.this,
                AlertDialog.THEME_HOLO_LIGHT);
    }

    // 可以对不同的datePickerDialog的参数设置不一样的 现在统一配置。
    private DatePickerDialog initDatePickerDialog(DatePickerDialog.OnDateSetListener callBack) {
        // The picker opens on fixed literal values, not on the stored birthday; month values here
        // are zero-based.
        return new DatePickerDialog(UserCenterChangeResumeActivity.this,
                AlertDialog.THEME_HOLO_LIGHT, callBack, 2015, 5, 19);
    }

    private void alertDialogShow(String[] stringArray,
            android.content.DialogInterface.OnClickListener onClickListener) {
        // Shows a list dialog in which tapping an item passes its index as which to the listener
        // and closes the dialog.
        initAlertDialogBuilder().setItems(stringArray, onClickListener)
                .create().show();
    }

    /**
     * Builds and shows the dialog for one selector constant; every list listener maps which back
     * to its value in the same array that was shown.
     */
    private void createDialog(byte id) {
        DialogInterface.OnClickListener onClickListener;
        String[] stringArray;
        switch (id) {
            case DIALOG_UPLOAD_HEAD_PHOTO:
                onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Index 0 opens the camera and index 1 opens a picker for any image
                            // type; both results come back in onActivityResult, matched by their
                            // request codes.
                            case 0:
                                startActivityForResult(new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE), Constant.REQUEST_CODE_TAKE_PICTURE);
                                break;
                            case 1:
                                Intent intent = new Intent(
                                        Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                startActivityForResult(intent, Constant.REQUEST_CODE_ALBUM_IMAGE);
                                break;
                            default:
                                break;
                        }
                    }

                };
                stringArray = getResources()
                        .getStringArray(
                                R.array.user_center_change_resume_dialog_upload_head_photo);
                alertDialogShow(stringArray, onClickListener);
                break;
            case DIALOG_BIRTHDAY:
                // 通过日期控件来获取数据
                DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
                    // 可以获取有效的年月日
                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so the stored month is monthOfYear +
                        // 1; for example June arrives as 5 and is stored as 6.
                        Assist.USERVALUE
                                .setBirthDayForDay(dayOfMonth);
                        Assist.USERVALUE
                                .setBirthDayForMonth(monthOfYear + 1);
                        Assist.USERVALUE.setBirthDayForYear(year);
                        setBirthDay();
                    }

                };
                initDatePickerDialog(callBack).show();
                break;
            case DIALOG_EDUCATION:
                stringArray = getResources()
                        .getStringArray(
                                R.array.user_center_change_resume_dialog_education);
                // The final copy lets the listener read the same array that the dialog shows.
                final String[] educationStringArray = stringArray;
                onClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Assist.USERVALUE
                                .setEducation(educationStringArray[which]);
                        setEducation();
                    }
                };
                alertDialogShow(stringArray, onClickListener);
                break;
            case DIALOG_YEAR_OF_WORK:
                stringArray = getResources()
                        .getStringArray(
                                R.array.user_center_change_resume_dialog_year_of_work);
                final String[] yearOfWorkStringArray = stringArray;
                onClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Assist.USERVALUE
                                .setYearOfWork(yearOfWorkStringArray[which]);
                        setYearOfWork();
                    }
                };
                alertDialogShow(stringArray, onClickListener);
                break;
            case DIALOG_JOB_INTENTION:
                // The job list is turned into an array sized to the list so its indices match the
                // dialog rows.
                ArrayList<String> array = ArraysUtil
                        .getAllJob(UserCenterChangeResumeActivity.this);
                stringArray = array.toArray(new String[array.size()]);
                final String[] jobIntentionStringArray = stringArray;
                onClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Assist.USERVALUE
                                .setJobIntention(jobIntentionStringArray[which]);
                        setJobIntention();
                    }
                };
                alertDialogShow(stringArray, onClickListener);
                break;
            case DIALOG_HOMETOWN_PROVINCE:
                stringArray = ArraysUtil.getProvince(UserCenterChangeResumeActivity.this);
                final String[] hometownProvinceStringArray = stringArray;
                onClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String province = hometownProvinceStringArray[which];
                        Assist.USERVALUE
                                .setHometownProvince(province);
                        setHometownProvince();
                        // Choosing a province also resets the hometown city to the first entry of
                        // that province's city list, so the city stays within the chosen province.
                        String city = ArraysUtil.getCity(UserCenterChangeResumeActivity.this, province)[0];
                        buttonHometownCity.setText(city);
                        Assist.USERVALUE.setHometownCity(city);
                    }
                };
                alertDialogShow(stringArray, onClickListener);
                break;
            case DIALOG_HOMETOWN_CITY:
                // While the hometown city equals this literal, no city list is shown; one appears
                // only after a province has been chosen, since choosing a province sets the city.
                if (!Assist.USERVALUE.getHometownCity().equals("尚未选择")) {
                    stringArray = ArraysUtil.getCity(
                            UserCenterChangeResumeActivity.this,
                            Assist.USERVALUE.getHometownProvince());
                    // Cities are listed for the province stored now, so each choice belongs to
                    // that province.
                    final String[] hometownCityStringArray = stringArray;
                    onClickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Assist.USERVALUE
                                    .setHometownCity(hometownCityStringArray[which]);
                            setHometownCity();
                        }
                    };
                    alertDialogShow(stringArray, onClickListener);
                }
                break;
            case DIALOG_EXPECTED_PROVINCE:
                stringArray = ArraysUtil.getProvince(UserCenterChangeResumeActivity.this);
                final String[] expectedProvinceStringArray = stringArray;
                onClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String province = expectedProvinceStringArray[which];
                        Assist.USERVALUE
                                .setExpectedProvince(province);
                        setExpectedProvince();
                        // Like the hometown case, the expected city is reset to the first city of
                        // the newly chosen province.
                        String city = ArraysUtil.getCity(UserCenterChangeResumeActivity.this, province)[0];
                        buttonExpectedCity.setText(city);
                        Assist.USERVALUE.setExpectedCity(city);
                    }
                };
                alertDialogShow(stringArray, onClickListener);
                break;
            case DIALOG_EXPECTED_CITY:
                // The expected-city list is shown only once the city differs from this literal,
                // that is after a province has been chosen.
                if (!Assist.USERVALUE.getExpectedCity().equals("尚未选择")) {
                    stringArray = ArraysUtil.getCity(
                            UserCenterChangeResumeActivity.this,
                            Assist.USERVALUE.getExpectedProvince());
                    final String[] expectedCityStringArray = stringArray;
                    onClickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Assist.USERVALUE
                                    .setExpectedCity(expectedCityStringArray[which]);
                            setExpectedCity();
                        }
                    };
                    alertDialogShow(stringArray, onClickListener);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, leaving mBitmap and the shown image as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constant.REQUEST_CODE_ALBUM_IMAGE) {
                Uri originalUri = data.getData();
                try {
                    ContentResolver resolver = getContentResolver();
                    // The image is read through the content resolver and then compressed; if
                    // reading throws IOException, mBitmap keeps its earlier value.
                    mBitmap = MediaStore.Images.Media.getBitmap(resolver,
                            originalUri);
                    // 压缩图片
                    mBitmap = BitmapFactoryUtil.compressImage(mBitmap);
                    mImageViewHeadPhoto.setImageBitmap(mBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    mBitmap = null;
                    ToastUtils.show(UserCenterChangeResumeActivity.this,
                            R.string.bitmap_oom_error);
                }

            } else if (requestCode == Constant.REQUEST_CODE_TAKE_PICTURE) {
                // The camera intent is started without an output location, so it returns its
                // picture in the "data" extra of the result.
                mBitmap = (Bitmap) data.getExtras().get("data");
                // 压缩图片
                mBitmap = BitmapFactoryUtil.compressImage(mBitmap);
                mImageViewHeadPhoto.setImageBitmap(mBitmap);
            }
        }
    }

    @Override
    public void OnChanged(WiperSwitchButton wiperSwitch, boolean checkState) {
        // The switch state maps straight to the male flag, matching the setChecked(isMale()) call
        // in onCreate.
        Assist.USERVALUE.setMale(checkState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loader and nulls it; the null check in onCreate protects a load started on a
        // field that has already been cleared.
        if (mAsynImageLoader != null) {
            mAsynImageLoader.destroy();
            mAsynImageLoader = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No options menu is created; returning true only claims the event.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
}
