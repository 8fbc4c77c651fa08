/*
 * Edits recognized vehicle licence fields held in a String map that the host passes to
 * setRecognizeInfo and keeps referencing, so every write here lands in the host's map. The
 * constructor inflates the layout and builds a fixed list of five use-type entries with a
 * selection window over it. setRecognizeInfo must come before any click or update call, since
 * those read the map. On success it checks the use type against the list, reformats the register
 * date, preselects the window and fills the fields; on failure it hides the fields and shows the
 * failure text. Picking a use type or date writes the map at once; text fields reach the map only
 * through updateRecognizeModelInfo.
 */
package com.lanvitor.android.sdk.camera.plugin.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.camera.plugin.R;
import com.lanvitor.fengche.lib.base.model.dict.DictModel;
import com.lanvitor.fengche.lib.base.model.dict.DictType;
import com.lanvitor.fengche.lib.baseview.widget.FCBaseSelectWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 识别结果详情视图
 */

public class RecognizeResultView extends LinearLayout implements View.OnClickListener {
  public static final String TAG = RecognizeResultView.class.getSimpleName();

  public EditText mEtCarNumberInput;
  public EditText mEtCarOwnerNameInput;
  public EditText mEtCarVinNumberInput;
  public TextView mTvCarUseType;
  public EditText mEtCarEngineNumberInput;
  public TextView mTvCarFirstTimeLicence;
  /**
   * Null until setRecognizeInfo runs.
   */
  public HashMap<String, String> mRecResultMap;
  public FCBaseSelectWindow mFCBaseSelectWindow;
  /**
   * Replaced by the fixed list from getDictModelList during construction.
   */
  public List<DictModel> mDictList = new ArrayList<>();
  public LinearLayout mLlResultContent;
  public TextView mTvRecognizeResult;

  public RecognizeResultView(Context context) {
    this(context, null);
  }

  public RecognizeResultView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecognizeResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViewState(context);
  }

  private void initViewState(Context context) {
    // Inflating with this view as root attaches the layout as its child, and the returned view is
    // searched for the fields.
    View view = inflate(context, R.layout.custom_view_recognize_result, this);
    initData();
    initViews(view);
    initSelectView();
  }

  /**
   * Keeps the recognized use type only if it equals a list entry's name, and also stores that
   * entry's code; for example "非营运" stores code "2". Any other value, including null, becomes an
   * empty string, and vehicleUseCode is left as it was.
   */
  private void checkUsedType(){
    String userType = mRecResultMap.get("vehicleUseCharacter");
    mRecResultMap.put("vehicleUseCharacter","");
    for(DictModel model:mDictList){
      if(TextUtils.equals(model.getName(),userType)){
        mRecResultMap.put("vehicleUseCharacter", userType);
        mRecResultMap.put("vehicleUseCode", model.getCode());
        break;
      }
    }
  }

  private void initData(){
    initUsedType();
  }

  private void initSelectView() {
    // Built once and reused for every tap on the use-type field.
    mFCBaseSelectWindow = new FCBaseSelectWindow(getContext());
    mFCBaseSelectWindow.setComfirmListener(new FCBaseSelectWindow.SelecWindowComfirmListner() {
      @Override public void selectWindowComfirm(int index, String value, String dis) {
        updateSelectUseTypeInfo(value, dis);
      }
    });
    mFCBaseSelectWindow.setData(mDictList);
    mFCBaseSelectWindow.setTitle("使用性质");
  }

  /**
   * Every entry is tagged with the car use type dictionary type; the index is stored as its
   * display order.
   */
  private DictModel create(int id, String code, String name, int index) {
    DictModel model;
    model = new DictModel();
    model.setId(id);
    model.setType(DictType.CAR_USE_TYPE.toString());
    model.setCode(code);
    model.setName(name);
    model.setDindex(index);
    return model;
  }

  private void initUsedType() {
    mDictList = getDictModelList();
  }

  private void initViews(View view) {
    mEtCarNumberInput = (EditText) view.findViewById(R.id.et_car_number_input);
    mTvCarUseType = (TextView) view.findViewById(R.id.tv_car_use_type);
    mEtCarVinNumberInput = (EditText) view.findViewById(R.id.et_car_vin_number_input);
    mEtCarOwnerNameInput = (EditText) view.findViewById(R.id.et_car_owner_name);
    mEtCarEngineNumberInput = (EditText) view.findViewById(R.id.et_car_engine_number_input);
    mTvCarFirstTimeLicence = (TextView) view.findViewById(R.id.tv_car_first_time_licence);
    mLlResultContent = (LinearLayout) view.findViewById(R.id.ll_result_content);
    mTvRecognizeResult = (TextView) view.findViewById(R.id.tv_recognize_result_fail);

    mTvCarUseType.setOnClickListener(this);
    mTvCarFirstTimeLicence.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.tv_car_use_type) {
      showPopWindow();
    } else if (viewId == R.id.tv_car_first_time_licence) {
      showDatePicker();
    }
  }

  private void updateSelectUseTypeInfo(String value, String dis) {
    // value is stored as the use code, and dis as both the map's use character and the shown text.
    mRecResultMap.put("vehicleUseCode", value);
    mRecResultMap.put("vehicleUseCharacter", dis);
    mTvCarUseType.setText(dis);
  }

  private void showPopWindow() {
    // Centers the window over the parent, which must be a View for the cast to hold.
    mFCBaseSelectWindow.showAtLocation((View) getParent(), Gravity.CENTER, 0, 0);
  }

  private void showDatePicker() {
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    // The field shows dashes while the picker format uses slashes, so the current text is
    // converted before being passed as the initial value.
    String value = mTvCarFirstTimeLicence.getText().toString().replace("-", "/");
    // The earliest allowed value is twenty years before the current year, written as that year
    // followed by "-01".
    String minDate = (year - 20) + "" + "-01";

    IntellijCall.create("datePicker", "open")
        .put("format", "yyyy/MM/dd")
        .put("title", "注册时间")
        .put("value", value)
        .put("minDate", minDate)
        .put("maxDate", "")
        .call(getContext(), new Callback() {
          @Override public void onResult(Map<String, Object> map) {
            Object date = map.get("date");
            // Results with no date, a non-String date, or one without a slash are ignored, leaving
            // the field and map as they were.
            if (date == null) {
              return;
            }

            if (!(date instanceof String)) return;
            String string = (String) date;
            if (!string.contains("/")) return;

            // Converted back to dashes to match how register dates are shown and stored.
            String datetime = string.replace("/", "-");

            mTvCarFirstTimeLicence.setText(datetime);
            mRecResultMap.put("vehicleRegisterDate", datetime);
          }
        });
  }

  private void initSelectViewState() {
    String showText = mRecResultMap.get("vehicleUseCharacter");
    // Skipped when checkUsedType found no match, which leaves the window's selection unset.
    if (!TextUtils.isEmpty(showText)) {
      mFCBaseSelectWindow.setSelectedStr(showText);
    }
  }

  public void setRecognizeInfo(boolean isSuccess,
      @NonNull HashMap<String, String> recognizeResultMap) {
    mRecResultMap = recognizeResultMap;
    if (isSuccess) {
      // The use type must be checked before the window is preselected, and the date reformatted
      // before the fields are filled.
      checkUsedType();
      initTimeSelectedInfo();
      initSelectViewState();
      setViewState();
    } else {
      showErrorState();
    }
  }

  private void showErrorState() {
    mLlResultContent.setVisibility(GONE);
    mTvRecognizeResult.setVisibility(VISIBLE);
  }

  private void initTimeSelectedInfo(){
    String validDay = mRecResultMap.get("vehicleRegisterDate");
    // Overwrites the raw value with its reformatted form, or with null when it can't be parsed.
    mRecResultMap.put("vehicleRegisterDate",getValidDateFromRecognizeInfo(validDay));
  }

  /**
   * Parses an eight-digit year, month, day string and rewrites it as yyyy-MM-dd. A null or
   * unparsable value makes parse throw; the exception is caught and null is returned.
   */
  private String getValidDateFromRecognizeInfo(String info) {
    SimpleDateFormat oldFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    Date date = null;
    String dateString = null;
    try {
      date = oldFormat.parse(info);
      SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
      dateString = newFormat.format(date);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dateString;
  }

  public void setViewState() {
    mEtCarNumberInput.setText(mRecResultMap.get("vehiclePlateNumber"));
    mEtCarOwnerNameInput.setText(mRecResultMap.get("vehicleOwner"));
    mTvCarUseType.setText(mRecResultMap.get("vehicleUseCharacter"));
    mEtCarVinNumberInput.setText(mRecResultMap.get("vehicleVinNumber"));
    mEtCarEngineNumberInput.setText(mRecResultMap.get("vehicleEngineNumber"));
    mTvCarFirstTimeLicence.setText(mRecResultMap.get("vehicleRegisterDate"));
  }

  public void updateRecognizeModelInfo() {
    // Use type and register date are not read back here; they are already in the map from
    // setRecognizeInfo or from picking.
    mRecResultMap.put("vehiclePlateNumber", mEtCarNumberInput.getText().toString());
    mRecResultMap.put("vehicleOwner", mEtCarOwnerNameInput.getText().toString());
    mRecResultMap.put("vehicleVinNumber", mEtCarVinNumberInput.getText().toString());
    mRecResultMap.put("vehicleEngineNumber", mEtCarEngineNumberInput.getText().toString());
  }

  /**
   * A fixed list of five entries, with codes "1" to "5" and display order 1 to 5; ids run from 59
   * down to 55.
   */
  public List<DictModel> getDictModelList() {
    List<DictModel> list = new ArrayList<>();
    list.add(create(59, "1", "营运", 1));
    list.add(create(58, "2", "非营运", 2));
    list.add(create(57, "3", "营转非", 3));
    list.add(create(56, "4", "租赁营运", 4));
    list.add(create(55, "5", "租赁非营运", 5));
    return list;
  }
}
