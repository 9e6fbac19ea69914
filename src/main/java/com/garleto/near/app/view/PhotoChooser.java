/*
 * A single image slot. It asks its host to pick a photo, uploads the chosen Uri through a
 * PublishModel created on first use, and shows the returned URL in a thumbnail with a delete
 * button. The URL held by imgPic is the slot's state, and getPhoto returns it. setPhoto shows the
 * progress bar and then either calls setPhotoUri with the server URL or hides the bar with a
 * toast. Delete and reset put back the add placeholder and clear the URL.
 */
package com.garleto.near.app.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.garleto.near.app.model.PublishModel;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MProgressBar;
import com.mlj.framework.widget.base.MRelativeLayout;
import com.mlj.framework.widget.imageview.MThumbImageView;
import com.belrizo.xsjzb333.R;

public class PhotoChooser extends MRelativeLayout
{
    private Context mContext;
    private PublishModel mModel;

    private MThumbImageView imgPic;
    private MImageView imgDel;
    private MProgressBar prgBusy;

    public interface IActionListener
    {
        public void onPickPhoto();
    }

    private IActionListener mActionListener;

    public void setActionListener(IActionListener l)
    {
        this.mActionListener = l;
    }

    public PhotoChooser(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initilizeLayout(context);
        onBindListener();
    }

    /**
     * Field initializers run after super(...) returns but before the constructor body. So type is
     * 0 when initilizeLayout runs, and view_photochooser is inflated.
     */
    private int type = 0;// 0 使用 view_photochooser 布局，其他使用 view_photochooser2
    
    private void initilizeLayout(Context context)
    {
       mContext = context;
       if(type==0){
        
    
         LayoutInflater inflater = LayoutInflater.from(mContext);
         inflater.inflate(R.layout.view_photochooser, this, true);
       }
       else
       {
           LayoutInflater inflater = LayoutInflater.from(mContext);
           inflater.inflate(R.layout.view_photochooser2, this, true); 
       }
        // Both layouts must define imgpic, imgdel and prgbusy with these view types, or the casts
        // fail.
        imgPic = (MThumbImageView) findViewById(R.id.imgpic);
        // img has no initializer and the constructor never sets it, so it is null here during
        // construction.
        if(this.img!=null&&!this.img.equals("")){
          
            this.imgPic.setImageUrl(img);
        }

        imgDel = (MImageView) findViewById(R.id.imgdel);
        prgBusy = (MProgressBar) findViewById(R.id.prgbusy);
    }

    private String img;

    private void onBindListener()
    {
        imgPic.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Taps are ignored while an upload is showing the progress bar. They are also
                // ignored while a URL is set, so a photo must be deleted before a new one can be
                // picked.
                if (prgBusy.getVisibility() != View.VISIBLE)
                {
                    if (TextUtils.isEmpty(imgPic.getImageUrl()))
                    {
                        if (mActionListener != null) mActionListener.onPickPhoto();
                    }
                }
            }
        });

        imgDel.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                imgDel.setVisibility(GONE);
                // The loading and error placeholders are switched back to the add drawable before
                // the URL is cleared, so the empty slot shows the add image.
                imgPic.setLoadingResID(R.drawable.photochooser_add);
                imgPic.setLoadErrResID(R.drawable.photochooser_add);
                imgPic.setImageUrl(null);
            }
        });
    }

    /**
     * The model is built once and reused. If the host context is not an ITaskContext, null is
     * passed to PublishModel. The visible progress bar blocks new picks until a callback hides it.
     */
    public void setPhoto(Uri uri)
    {
        prgBusy.setVisibility(View.VISIBLE);
        if (mModel == null)
        {
            ITaskContext context = null;
            if (mContext instanceof ITaskContext)
            {
                context = (ITaskContext) mContext;
            }
            mModel = new PublishModel(context);
        }
        mModel.uploadPhoto(uri, new Callback<String>()
        {
            @Override
            public void onFinish(Entity<String> entity)
            {
                IParser<String> parser = entity.getParser();
                // Success needs both an OK parser and a non-empty URL. setPhotoUri hides the bar
                // itself, so the return skips the failure toast.
                if (parser.getIsOk())
                {
                    String uri = entity.getParsedData();
                    if (!TextUtils.isEmpty(uri))
                    {
                        setPhotoUri(uri);
                        return;
                    }
                }
                Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
                prgBusy.setVisibility(View.GONE);
            }

            @Override
            public void onError(Entity<String> entity)
            {
                // Status -2 gets no toast here, but the progress bar is still hidden.
                if (entity.getEntityStatus() != -2)
                {
                    Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
                }
                prgBusy.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Public, so a caller can show an existing URL without uploading. It switches to the default
     * loading and error drawables.
     */
    public void setPhotoUri(String uri)
    {
        prgBusy.setVisibility(View.GONE);
        imgDel.setVisibility(VISIBLE);
        imgPic.setLoadingResID(R.drawable.default_loading);
        imgPic.setLoadErrResID(R.drawable.default_error);
        imgPic.setImageUrl(uri);
    }

    public String getPhoto()
    {
        return imgPic.getImageUrl();
    }
    
    
    /**
     * Does the same as the delete button, without needing a tap.
     */
    public void reset()
    {
        imgDel.setVisibility(GONE);
        imgPic.setLoadingResID(R.drawable.photochooser_add);
        imgPic.setLoadErrResID(R.drawable.photochooser_add);
        imgPic.setImageUrl(null);
    }
}
