/*
 * Same display logic as the classic item, but inflated from item_result_new and with the text
 * drawn by a TerminalResultTextView. display picks media, then drawable resource, then text,
 * returning at the first match and setting the visibility of all three child views in each branch.
 * The color, border flag and connection type reach the text view's applyStyle only in the text
 * case.
 */
package com.ss.arison.result.horizontal;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultTextView;
import com.ss.aris.open.util.IntentUtil;
import com.ss.arison.R;
import com.ss.common.WrapImageLoader;

public class NewResultTextView extends IResultTextView {

    private View rootView;
    private TerminalResultTextView textView;
    private ImageView imageView;
    private ImageView playButton;

    public NewResultTextView(Context context, ViewGroup parent) {
        super(context, parent);
        rootView = LayoutInflater.from(context).inflate(R.layout.item_result_new, parent, false);
        textView = rootView.findViewById(R.id.resultTv);
        imageView = rootView.findViewById(R.id.imageView);
        playButton = rootView.findViewById(R.id.btn_play);
    }

    /**
     * The parameters are not used; the same inflated root is returned on every call.
     */
    @Override
    public View getView(ViewGroup parent, String defStyle) {
        return rootView;
    }

    @Override
    public void setTextSize(int size) {
        textView.setTextSize(size);
    }

    @Override
    public void display(Pipe pipe, int color, boolean showBorder, Type type) {
        // For id 22, the executable is tested for an image or video MIME type and loaded with
        // WrapImageLoader; anything else continues below.
        if(pipe.getId() == 22){
            String ret = pipe.getExecutable();

            String mime = IntentUtil.getMIMEType(ret);

            if( mime .startsWith("image") || mime .startsWith("video")){
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                boolean isVideo = mime.startsWith("video");
                if(isVideo){
                    playButton.setVisibility(View.VISIBLE);
                }else {
                    playButton.setVisibility(View.GONE);
                }

                WrapImageLoader.getInstance().displayImage(ret, imageView);
                return;
            }
        }

        // Example: an executable whose query is drawable=42 shows resource 42. With drawable=x,
        // parsing throws NumberFormatException, which is logged, and the pipe is shown as text.
        Uri uri = Uri.parse(pipe.getExecutable());
        String res = uri.getQueryParameter("drawable");
        if(res!=null){
            try {
                int i = Integer.parseInt(res);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                imageView.setImageResource(i);
                return;

            }catch (NumberFormatException e){
                e.printStackTrace();
            }

        }

        // The text view is made visible again here because an earlier bind may have hidden it.
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);

        textView.setText(pipe.getDisplayName());
        textView.applyStyle(color, showBorder, type);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
