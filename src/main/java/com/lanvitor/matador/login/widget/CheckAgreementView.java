/*
 * Shows an agreement checkbox beside two buttons and fills the buttons from agreement data fetched
 * when the view is built. The constructor inflates the layout, then issues an IntellijCall whose
 * callback parses a JSON string. That callback sets each button's text, stores each URL in a
 * field, and only then attaches click listeners that open the URL in a web view. The URL fields
 * are read when a button is tapped, not when its listener is attached. A check-change listener
 * passed in is both kept in a field and installed on the checkbox.
 */
package com.lanvitor.matador.login.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.matador.login.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAgreementView extends LinearLayout {


    public CheckBox checkBox;
    public Button userAgreementBtn;
    public Button privacyAgreementBtn;

    /**
     * Set from the agreement entry of type MATADOR_SECRET; if the response has no such entry it
     * stays null, and the privacy button's click listener passes null as the url.
     */
    public String privacyAgreementUrl;
    public String userAgreementUrl;

    /**
     * Assigned only through setOnCheckedChangeListener; the constructor never installs a listener
     * on the checkbox itself.
     */
    public CompoundButton.OnCheckedChangeListener checkChangeListener;




    public CheckAgreementView(Context context) {
        this(context, null);
    }

    /**
     * Keeps the listener in checkChangeListener and installs it on the checkbox, where null clears
     * any earlier listener; this relies on checkBox having been assigned in the constructor.
     */
    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        checkChangeListener = listener;
        checkBox.setOnCheckedChangeListener(listener);
    }

    public CheckAgreementView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Orientation and gravity are set before inflating, so the inflated children sit in one
        // vertically centred row.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // inflate layout
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_check_agreement, this);
        // These lookups work because the inflate call above passes this as the root, so the
        // layout's views become children of this view.
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        userAgreementBtn = (Button) findViewById(R.id.user_agreement_btn);
        privacyAgreementBtn = (Button) findViewById(R.id.privacy_agreement_btn);

        // The callback receives a map in which succeed must be true and data holds a JSON string
        // with an agreements array; each entry carries agreementType, agreementName and
        // agreementUrl.
        IntellijCall.create("UserAgreement", "checkAgreementWhenLogin")
                .call(context, map -> {
                    if (!((Boolean) map.get("succeed"))) {
                        return;
                    }
                    try {
                        String data = (String) map.get("data");
                        JSONObject json = new JSONObject(data);
                        JSONArray agreementArray = (JSONArray) json.get("agreements");
                        for (int s = 0; s < agreementArray.length(); s++) {
                            JSONObject agreement = (JSONObject) agreementArray.get(s);
                            if (agreement.get("agreementType").equals("MATADOR_USER")) {
                                // For example, the name Terms becomes " Terms、": a leading space,
                                // the name, and the separator 、 as the last character.
                                String agreementContent = " " +
                                        agreement.get("agreementName") +
                                        "、";
                                SpannableStringBuilder spannableStringBuilder =
                                        new SpannableStringBuilder(agreementContent);
                                // Colours only the final character, the 、 separator, with grey_5;
                                // for " Terms、" (length 7) the span covers index 6 to 7.
                                spannableStringBuilder.setSpan(
                                        new ForegroundColorSpan(getResources().getColor(R.color.grey_5)),
                                        agreementContent.length() - 1,
                                        agreementContent.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                userAgreementBtn.setText(spannableStringBuilder);

                                userAgreementUrl = (String) agreement.get("agreementUrl");
                            }
                            else if(agreement.get("agreementType").equals("MATADOR_SECRET")){
                                privacyAgreementBtn.setText("" + agreement.get("agreementName"));
                                privacyAgreementUrl = (String) agreement.get("agreementUrl");
                            }
                        }
                        // Listeners are attached only after the whole array parses, so a
                        // JSONException inside the loop jumps to the catch and leaves both buttons
                        // without click handlers. The nav map sets tailMode.enable to false for
                        // the page that opens.
                        userAgreementBtn.setOnClickListener(v -> {
                            IntellijCall.create("jarvisWebview", "open")
                                    .put("url", userAgreementUrl)
                                    .put("nav", new HashMap() {
                                        {
                                            put("tailMode", new HashMap() {
                                                {
                                                    put("enable", false);
                                                }
                                            });
                                        }
                                    })
                                    .call(getContext());
                        });

                        privacyAgreementBtn.setOnClickListener(v -> {
                            IntellijCall.create("jarvisWebview", "open")
                                    .put("url", privacyAgreementUrl)
                                    .put("nav", new HashMap() {
                                        {
                                            put("tailMode", new HashMap() {
                                                {
                                                    put("enable", false);
                                                }
                                            });
                                        }
                                    })
                                    .call(getContext());
                        });
                    } catch (JSONException e) {

                        // Parse failures are only logged; buttons keep whatever text was set
                        // before the failure.
                        e.printStackTrace();
                    }
                });
    }
}
