/*
 * Wraps one inflated result item and shows a pipe as a media thumbnail, a drawable resource or
 * styled text. display tries these in that order and returns at the first one that applies. Every
 * branch sets the visibility of the text, image and play button, so a reused item never keeps the
 * previous mode. Text goes to an AlphaResultTextView, which draws the color and arrow shape passed
 * in.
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

public class ClassicResultTextView extends IResultTextView {

    private View rootView;
    private AlphaResultTextView textView;
    private ImageView imageView;
    private ImageView playButton;

    public ClassicResultTextView(Context context, ViewGroup parent) {
        super(context, parent);
        rootView = LayoutInflater.from(context).inflate(R.layout.item_result_default2, parent, false);
        textView = rootView.findViewById(R.id.resultTv);
        imageView = rootView.findViewById(R.id.imageView);
        playButton = rootView.findViewById(R.id.btn_play);
    }

    /**
     * Both arguments are ignored; the view inflated in the constructor is always returned.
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
    public void display(Pipe pipe, int color, boolean showBorder, IResultTextView.Type type) {

        // For pipes with id 22, the executable is checked for a MIME type. Only image or video
        // types take the media branch, and a video also shows the play button.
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

        // A numeric "drawable" query parameter, as in ?drawable=123, selects a resource id. A
        // non-numeric value is logged and falls through to the text case.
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
