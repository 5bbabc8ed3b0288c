/*
 * Lets the user type a suggestion and submit it through FeedbackPresenter, then closes the screen
 * when the presenter reports success through feedbackSuccess.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IFeedbackView;
import com.braletia.maoguanjia.presenter.FeedbackPresenter;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;

/**
 * 意见反馈
 */
public class FeedbackActivity extends MGJBaseActivity implements IFeedbackView {

    private EditText etSuggestion;

    private FeedbackPresenter presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        super.onCreateContent(savedInstanceState);
        etSuggestion = (EditText) findViewById(R.id.et_suggestion);
    }

    @Override
    protected Presenter getPresenter() {
        // The presenter is built lazily and cached. The submit branch calls presenter directly, so
        // it depends on this method having already run.
        if (presenter == null) {
            this.presenter = new FeedbackPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        setTitle(R.string.feedback);
        showLeftBack(clickListener);
        findViewById(R.id.btn_suggestion_submit).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_top_left:
                    finish();
                    break;
                case R.id.btn_suggestion_submit:
                    // The input is trimmed so that text made only of spaces or line breaks counts
                    // as empty. For example, "  " becomes "" and shows the empty-suggestion toast
                    // instead of being sent.
                    String suggestion = etSuggestion.getText().toString().trim();
                    if (TextUtils.isEmpty(suggestion)) {
                        showToast(R.string.suggestion_no_empty);
                        return;
                    }
                    presenter.feedback(suggestion);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This is the view callback for a successful submission. Closing the screen is the only
     * reaction, and nothing in this class handles a failed submission.
     */
    @Override
    public void feedbackSuccess() {
        finish();
    }
}
