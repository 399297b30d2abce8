/*
 * Shows the terms of service as two paragraphs of HTML text, each fetched through
 * TagHelper.getString with a string resource as its key. Views are bound in onCreateView and
 * filled in onViewCreated. Each resume sets the title through detailListener when one is present
 * and sends a "more/terms" view hit.
 */
package com.elleno.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elleno.R;
import com.elleno.util.TrackingManager;

import nl.fenralix.tagmanager.TagHelper;

public class TOSFragment extends BaseFragment {

    @InjectView(R.id.tvTOSUpperPart) TextView tvFirstParagraph;
    @InjectView(R.id.tvTOSLowerPart) TextView tvSecondParagraph;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tos, container, false);
        ButterKnife.inject(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the first paragraph gets LinkMovementMethod, which makes taps on its link spans
        // open them.
        tvFirstParagraph.setMovementMethod(LinkMovementMethod.getInstance());
        // Decoded twice. The first pass turns escaped markup into text, e.g.
        // "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>"; the second pass parses that text into styled
        // spans.
        tvFirstParagraph.setText(Html.fromHtml(Html.fromHtml(TagHelper.getString(getString(R.string.tag_settings_tos_first))).toString()));
        tvSecondParagraph.setText(Html.fromHtml(Html.fromHtml(TagHelper.getString(getString(R.string.tag_settings_tos_second))).toString()));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (detailListener != null) {
            detailListener.setTitleRes(R.string.tag_header_tos);
        }
        TrackingManager.sendView(TrackingManager.TRACKER_ALL, "more/terms");
    }
}
