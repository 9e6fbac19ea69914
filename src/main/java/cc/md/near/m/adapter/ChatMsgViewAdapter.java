/*
 * Supplies a ListView with chat rows, building each row from a MessageEntity and choosing its
 * layout from two things: who sent it and its numeric type. A message counts as the user's own
 * when its userIcon equals StringUtils.getParamPc(); those rows use the "userself" layouts and
 * PlayRightBubble, while all other rows use the plain layouts and PlayBubble. Type 0 is text, 1 is
 * a picture handed to DetailPicture2, 2 is audio handed to a play bubble, 3 is a map snapshot, and
 * any other value is text drawn in red. getView either inflates a new row or reuses a recycled
 * one, using the holder class stored in the view's tag to decide whether the recycled layout fits.
 * Each row loads the sender's avatar through the shared ImageLoader and shows or hides its time
 * label. Taps on map rows go to showLocation, and on rows from other senders, tapping a number
 * written between 【 and 】 opens the phone dialer.
 */
package cc.md.near.m.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garleto.near.app.activity.BaiduMapActivity;
import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.ImageLoader;
import com.garleto.near.app.entity.MessageEntity;
import com.garleto.near.app.view.goods.DetailPicture2;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.widget.PlayBubble;
import com.garleto.near.widget.PlayRightBubble;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MTextView;
import com.belrizo.xsjzb333.R;

import java.util.List;

/**
 * Holds the message list, one ImageLoader shared by all rows, and the Context that later starts
 * the dial and map activities. All view building happens in getView; every other method only
 * reports the list's shape to the ListView.
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    /**
     * These two codes are the values returned by getItemViewType. ListView requires each of them
     * to lie in 0..getViewTypeCount()-1, so adding a third code also means raising the count
     * returned by getViewTypeCount.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }
    
    /**
     * Stores the caller's list reference itself, so items the caller adds to it appear only after
     * notifyDataSetChanged or refresh is called.
     */
    private List<MessageEntity> coll;
    private ImageLoader imageLoader;
    /**
     * Reads the red text colour and starts the dial intent. showLocation casts it to Activity, so
     * a map tap needs an Activity context.
     */
    private Context ctx;
    
    private LayoutInflater mInflater;

    /**
     * Creates the inflater and the avatar loader from the given context, and gives the loader the
     * head drawable id through setStub_id; the uid argument is not stored.
     */
    public ChatMsgViewAdapter(Context context, List<MessageEntity> coll, String uid) {
        ctx = context;
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
        imageLoader.setStub_id(R.drawable.head);
    }
    /**
     * Set only by the four-argument constructor; it stays null when the three-argument constructor
     * is used.
     */
    String drawable;
    /**
     * Performs the same setup as the three-argument constructor and also keeps the drawable
     * string.
     */
    public ChatMsgViewAdapter(Context context, List<MessageEntity> coll, String drawable,
                              String uid) {
        ctx = context;
        this.coll = coll;
        this.drawable = drawable;
        mInflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
        imageLoader.setStub_id(R.drawable.head);
    }

    /**
     * Returns the size of the current list, so an empty list yields zero rows and getView is never
     * called.
     */
    public int getCount() {
        return coll.size();
    }

    public Object getItem(int position) {
        return coll.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes whenever messages are inserted or
     * removed above it.
     */
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Replaces the list reference and asks the ListView to redraw. Like any adapter change, it
     * belongs on the UI thread.
     */
    public void refresh(List<MessageEntity> coll) {
    	this.coll = coll;
    	notifyDataSetChanged();
    }

    /**
     * Two pools, one per sender side. ListView only hands getView a convertView from the same
     * pool, so rows from one side are never recycled into the other side. Message types within one
     * side still share a pool, which is why getView checks the tag's class before reusing a view.
     */
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Uses the same userIcon comparison that sets isComMsg in getView, so the recycling pool and
     * the layout side always agree. A null entry falls to IMVT_COM_MSG, while a null userIcon
     * would throw from equals.
     */
    public int getItemViewType(int position) {
        MessageEntity entity = coll.get(position);
        if (entity != null && entity.userIcon.equals(StringUtils.getParamPc())) {
            return IMsgViewType.IMVT_TO_MSG;
        }else{
            return IMsgViewType.IMVT_COM_MSG;
        }
    }
    
    /**
     * Works in two halves. When convertView is null, it inflates the layout for the sender side
     * and type, finds the child views, fills them and tags the view with a new holder. Otherwise
     * it reuses the tagged holder if its class matches the type, and falls back to a fresh inflate
     * when it does not. Either way the returned view carries a holder matching the message.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageEntity entity = coll.get(position);
        boolean isComMsg = false;
        // true here selects the userself layouts, the PlayRightBubble voice row and rows with no
        // dial listener.
        if(entity.userIcon.equals(StringUtils.getParamPc())){
        	isComMsg = true;
        }
        // Freshly inflated views start with their time label visible, so in this half only the
        // "Null" case needs to touch visibility.
        if (convertView == null) {
        	if(isComMsg){
        		// Any type value other than 0 to 3, including negative ones, falls to the red-text
        		// default.
        		switch (entity.type) {
	            case 0:
	                ViewHolderText viewHolderTxt = new ViewHolderText();
					convertView = mInflater.inflate(R.layout.view_message_chatting_userself_other_item, null);
	                viewHolderTxt.time = (MTextView) convertView.findViewById(R.id.time);
	                viewHolderTxt.content = (MTextView) convertView.findViewById(R.id.content);
	                viewHolderTxt.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
	                // The avatar URL is built from userIcon; for userIcon "u7" it is API_ICON
	                // followed by /upload/img_android_name/u7.jpg.
	                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderTxt.iv_userhead);
	                // The literal "Null" is the marker for "no timestamp" and hides the label. The
	                // comparison is case-sensitive, so "null" or "" would be shown as text.
	                if(!entity.time.equals("Null")){
	                	viewHolderTxt.time.setText(entity.time);
	    			}else{
	    				viewHolderTxt.time.setVisibility(View.GONE);
	    			}
	                viewHolderTxt.content.setText(entity.content);
	                // The tag is what lets a later getView call reuse this view without calling
	                // findViewById again, and its class decides whether the reuse is allowed.
	                convertView.setTag(viewHolderTxt);
	            	break;
	            case 1:
	                ViewHolderImage viewHolderImage = new ViewHolderImage();
					convertView = mInflater.inflate(R.layout.view_message_chatting_userself_image_item, null);
					viewHolderImage.time = (MTextView) convertView.findViewById(R.id.time);
	                viewHolderImage.tv_chatcontent = (DetailPicture2) convertView.findViewById(R.id.tv_chatcontent);
	                viewHolderImage.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
	                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderImage.iv_userhead);
	                if(!entity.time.equals("Null")){
	                	viewHolderImage.time.setText(entity.time);
	    			}else{
	    				viewHolderImage.time.setVisibility(View.GONE);
	    			}
	                // The whole entity is passed on, so DetailPicture2 decides on its own how to
	                // read the picture from it.
	                viewHolderImage.tv_chatcontent.setDataSource(entity);
	                convertView.setTag(viewHolderImage);
	            	break;
	            case 2:
	                ViewHolderRightVoice viewHolderrightVoice = new ViewHolderRightVoice();
					convertView = mInflater.inflate(R.layout.view_message_chatting_voice_userself_item, null);
					viewHolderrightVoice.time = (MTextView) convertView.findViewById(R.id.time);
					viewHolderrightVoice.playBubble = (PlayRightBubble) convertView.findViewById(R.id.playBubble);
					viewHolderrightVoice.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
	                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderrightVoice.iv_userhead);
	                if(!entity.time.equals("Null")){
	                	viewHolderrightVoice.time.setText(entity.time);
	    			}else{
	    				viewHolderrightVoice.time.setVisibility(View.GONE);
	    			}
	                // The content string is given directly to the bubble as the audio source, with
	                // 0 as the second argument.
	                viewHolderrightVoice.playBubble.setAudioUrl(entity.content, 0);
	                convertView.setTag(viewHolderrightVoice);
	            	break;
	            case 3:
	                ViewHolderMap viewHoldermap = new ViewHolderMap();
					convertView = mInflater.inflate(R.layout.view_message_chatting_userself_map_item, null);
					
					viewHoldermap.time = (MTextView) convertView.findViewById(R.id.time);
					viewHoldermap.tv_chatcontent = (ImageView)convertView.findViewById(R.id.tv_chatcontent);
					viewHoldermap.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
	                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHoldermap.iv_userhead);
	                if(!entity.time.equals("Null")){
	                	viewHoldermap.time.setText(entity.time);
	    			}else{
	    				viewHoldermap.time.setVisibility(View.GONE);
	    			}
	                // map content is "image|longitude|latitude"
	                final String path = entity.content;
	                // split takes a regex, so the pipe is escaped; unescaped, "|" would split
	                // between every character. For content "a1|120.5|30.25", element 0 is "a1" and
	                // the snapshot URL is API_MSGIMG/upload/img_android_msg/a1.jpg.
	                String url = ApiConstant.API_MSGIMG+"/upload/img_android_msg/"+path.split("\\|")[0]+".jpg";
	                imageLoader.displayImage(url, viewHoldermap.tv_chatcontent);
	                
	                // The listener captures path and parses fields 1 and 2 only when tapped.
	                // Content with fewer than three fields, or with non-numeric coordinates, still
	                // draws but throws when tapped.
	                viewHoldermap.tv_chatcontent.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showLocation(Double.parseDouble(path.split("\\|")[1]),Double.parseDouble(path.split("\\|")[2]));
						}
					});
	                convertView.setTag(viewHoldermap);
	            	break;
	            default:
	            	// Reuses the plain text layout but tags it with a separate holder class.
	            	// Because of that, getView never recycles a red row as a plain text row, so
	            	// the red colour cannot leak into one.
	            	ViewHolderRedText viewHolderRedTxt = new ViewHolderRedText();
					convertView = mInflater.inflate(R.layout.view_message_chatting_userself_other_item, null);
	                viewHolderRedTxt.time = (MTextView) convertView.findViewById(R.id.time);
	                viewHolderRedTxt.content = (MTextView) convertView.findViewById(R.id.content);
	                viewHolderRedTxt.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
	                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderRedTxt.iv_userhead);
	                // Applied on every bind, including the recycled path, so the red colour holds
	                // no matter where the view came from.
	                viewHolderRedTxt.content.setTextColor(ctx.getResources().getColor(R.color.red_normal));
	                if(!entity.time.equals("Null")){
	                	viewHolderRedTxt.time.setText(entity.time);
	    			}else{
	    				viewHolderRedTxt.time.setVisibility(View.GONE);
	    			}
	                viewHolderRedTxt.content.setText(entity.content);
	                convertView.setTag(viewHolderRedTxt);
	            	break;
	            }
        	}else{
        		// Rows from other senders use the non-userself layouts and PlayBubble. Their text
        		// rows may also get a tap-to-dial listener.
        		switch (entity.type) {
	            case 0:
	            	ViewHolderText viewHolderTxt = new ViewHolderText();
					convertView = mInflater.inflate(R.layout.view_message_chatting_other_item, null);
	                viewHolderTxt.time = (MTextView) convertView.findViewById(R.id.time);
	                viewHolderTxt.content = (MTextView) convertView.findViewById(R.id.content);
	                viewHolderTxt.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
	                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderTxt.iv_userhead);
	                if(!entity.time.equals("Null")){
	                	viewHolderTxt.time.setText(entity.time);
	    			}else{
	    				viewHolderTxt.time.setVisibility(View.GONE);
	    			}
	                viewHolderTxt.content.setText(entity.content);
	                // Both brackets must be present before a listener is attached. Content without
	                // them leaves the text view with no listener.
	                if(entity.content.contains("【") && entity.content.contains("】")){
	                	viewHolderTxt.content.setOnClickListener(new OnClickListener() {
	    					@Override
	    					public void onClick(View v) {
	    						// Takes the text between the first 【 and the first 】. For
	    						// "Tel【10086】", indexOf("【") is 3, the start becomes 4,
	    						// indexOf("】") is 9, and the result is "10086".
	    						String phoneString = entity.content.substring(entity.content.indexOf("【") + 1, entity.content.indexOf("】"));
	    						Intent intent = new Intent();
	    						// ACTION_DIAL opens the dialer with the number filled in but does
	    						// not place the call, so no call permission is involved.
	    						intent.setAction(Intent.ACTION_DIAL);
	    						intent.setData(Uri.parse("tel:" + phoneString));
	    						ctx.startActivity(intent);
	    					}
	    				});
	                }
	                convertView.setTag(viewHolderTxt);
	            	break;
	            case 1:
	                ViewHolderImage viewHolderImage = new ViewHolderImage();
					convertView = mInflater.inflate(R.layout.view_message_chatting_image_item, null);
					viewHolderImage.time = (MTextView) convertView.findViewById(R.id.time);
					viewHolderImage.tv_chatcontent = (DetailPicture2) convertView.findViewById(R.id.tv_chatcontent);
	                viewHolderImage.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
	                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderImage.iv_userhead);
	                if(!entity.time.equals("Null")){
	                	viewHolderImage.time.setText(entity.time);
	    			}else{
	    				viewHolderImage.time.setVisibility(View.GONE);
	    			}
	                // Incoming pictures use the non-userself image layout but hand the entity to
	                // the same DetailPicture2 call as outgoing ones.
	                viewHolderImage.tv_chatcontent.setDataSource(entity);
	                convertView.setTag(viewHolderImage);
	            	break;
	            case 2:
	                ViewHolderVoice viewHolderVoice = new ViewHolderVoice();
					convertView = mInflater.inflate(R.layout.view_message_chatting_voice_item, null);
					viewHolderVoice.time = (MTextView) convertView.findViewById(R.id.time);
					viewHolderVoice.playBubble = (PlayBubble) convertView.findViewById(R.id.playBubble);
					viewHolderVoice.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
	                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderVoice.iv_userhead);
	                if(!entity.time.equals("Null")){
	                	viewHolderVoice.time.setText(entity.time);
	    			}else{
	    				viewHolderVoice.time.setVisibility(View.GONE);
	    			}
	                // The voice row for other senders uses PlayBubble, which getView keeps apart
	                // from the userself PlayRightBubble through separate holder classes.
	                viewHolderVoice.playBubble.setAudioUrl(entity.content, 0);
	                convertView.setTag(viewHolderVoice);
	            	break;
	            case 3:
	                ViewHolderMap viewHoldermap = new ViewHolderMap();
					convertView = mInflater.inflate(R.layout.view_message_chatting_map_item, null);
					
					viewHoldermap.time = (MTextView) convertView.findViewById(R.id.time);
					viewHoldermap.tv_chatcontent = (ImageView)convertView.findViewById(R.id.tv_chatcontent);
					viewHoldermap.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
	                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHoldermap.iv_userhead);
	                if(!entity.time.equals("Null")){
	                	viewHoldermap.time.setText(entity.time);
	    			}else{
	    				viewHoldermap.time.setVisibility(View.GONE);
	    			}
	                
	                final String path = entity.content;
	                String url = ApiConstant.API_MSGIMG+"/upload/img_android_msg/"+path.split("\\|")[0]+".jpg";
	                // Same "image|longitude|latitude" parsing as the userself map row; only the
	                // inflated layout differs.
	                imageLoader.displayImage(url, viewHoldermap.tv_chatcontent);
	                
	                viewHoldermap.tv_chatcontent.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showLocation(Double.parseDouble(path.split("\\|")[1]),Double.parseDouble(path.split("\\|")[2]));
						}
					});
	                convertView.setTag(viewHoldermap);
	            	break;
	            default:
	            	ViewHolderRedText viewHolderRedTxt = new ViewHolderRedText();
					convertView = mInflater.inflate(R.layout.view_message_chatting_other_item, null);
	                viewHolderRedTxt.time = (MTextView) convertView.findViewById(R.id.time);
	                viewHolderRedTxt.content = (MTextView) convertView.findViewById(R.id.content);
	                // Here the colour is set before the avatar is looked up, whereas the userself
	                // branch sets it after; the order has no effect on the result.
	                viewHolderRedTxt.content.setTextColor(ctx.getResources().getColor(R.color.red_normal));
	                viewHolderRedTxt.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
	                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderRedTxt.iv_userhead);
	                if(!entity.time.equals("Null")){
	                	viewHolderRedTxt.time.setText(entity.time);
	    			}else{
	    				viewHolderRedTxt.time.setVisibility(View.GONE);
	    			}
	                viewHolderRedTxt.content.setText(entity.content);
	                // Red rows from other senders also become tappable when their content holds a
	                // 【…】 number.
	                if(entity.content.contains("【") && entity.content.contains("】")){
	                	viewHolderRedTxt.content.setOnClickListener(new OnClickListener() {
	    					@Override
	    					public void onClick(View v) {
	    						String phoneString = entity.content.substring(entity.content.indexOf("【") + 1, entity.content.indexOf("】"));
	    						Intent intent = new Intent();
	    						intent.setAction(Intent.ACTION_DIAL);
	    						intent.setData(Uri.parse("tel:" + phoneString));
	    						ctx.startActivity(intent);
	    					}
	    				});
	                }
	                convertView.setTag(viewHolderRedTxt);
	            	break;
	            }
        	}
        } else {
        	// Recycled path: the pool already guarantees the sender side matches, so only the
        	// holder class needs checking against the message type.
        	if(isComMsg){
        		switch (entity.type) {
	            case 0:
	            	// Only a ViewHolderText tag passes, so a recycled image, voice, map or red row
	            	// is thrown away and a fresh text layout is inflated.
	            	if(convertView.getTag() instanceof ViewHolderText){
	            		ViewHolderText viewHolderTxt = (ViewHolderText) convertView.getTag();
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderTxt.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderTxt.time.setText(entity.time);
		                	// A recycled view may have had its label hidden by an earlier "Null"
		                	// row, so visibility is restored together with the text.
		                	viewHolderTxt.time.setVisibility(View.VISIBLE);
		    			}else{
		    				viewHolderTxt.time.setVisibility(View.GONE);
		    			}
		                // Userself text rows never receive a dial listener, so there is none to
		                // clear when the view is reused.
		                viewHolderTxt.content.setText(entity.content);
	            	}else{
	            		ViewHolderText viewHolderTxt = new ViewHolderText();
						convertView = mInflater.inflate(R.layout.view_message_chatting_userself_other_item, null);
		                viewHolderTxt.time = (MTextView) convertView.findViewById(R.id.time);
		                viewHolderTxt.content = (MTextView) convertView.findViewById(R.id.content);
		                viewHolderTxt.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderTxt.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderTxt.time.setText(entity.time);
		    			}else{
		    				viewHolderTxt.time.setVisibility(View.GONE);
		    			}
		                viewHolderTxt.content.setText(entity.content);
		                convertView.setTag(viewHolderTxt);
	            	}
	            	break;
	            case 1:
	            	// A matching ViewHolderImage is rebound by passing the new entity to the same
	            	// DetailPicture2.
	            	if(convertView.getTag() instanceof ViewHolderImage){
	            		ViewHolderImage viewHolderImage = (ViewHolderImage) convertView.getTag();
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderImage.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderImage.time.setText(entity.time);
		                	viewHolderImage.time.setVisibility(View.VISIBLE);
		    			}else{
		    				viewHolderImage.time.setVisibility(View.GONE);
		    			}
		                // DetailPicture2 is given the new entity on every reuse so the row shows
		                // this message's picture, not the previous one's.
		                viewHolderImage.tv_chatcontent.setDataSource(entity);
	            	}else{
	            		ViewHolderImage viewHolderImage = new ViewHolderImage();
						convertView = mInflater.inflate(R.layout.view_message_chatting_userself_image_item, null);
						viewHolderImage.time = (MTextView) convertView.findViewById(R.id.time);
		                viewHolderImage.tv_chatcontent = (DetailPicture2) convertView.findViewById(R.id.tv_chatcontent);
		                viewHolderImage.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderImage.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderImage.time.setText(entity.time);
		    			}else{
		    				viewHolderImage.time.setVisibility(View.GONE);
		    			}
		                viewHolderImage.tv_chatcontent.setDataSource(entity);
		                convertView.setTag(viewHolderImage);
	            	}
	            	break;
	            case 2:
	            	if(convertView.getTag() instanceof ViewHolderVoice){
	            		ViewHolderRightVoice viewHolderrightVoice = (ViewHolderRightVoice) convertView.getTag();
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderrightVoice.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderrightVoice.time.setText(entity.time);
		                	viewHolderrightVoice.time.setVisibility(View.VISIBLE);
		    			}else{
		    				viewHolderrightVoice.time.setVisibility(View.GONE);
		    			}
		                viewHolderrightVoice.playBubble.setAudioUrl(entity.content, 0);
	            	}else{
	            		ViewHolderRightVoice viewHolderrightVoice = new ViewHolderRightVoice();
						convertView = mInflater.inflate(R.layout.view_message_chatting_voice_userself_item, null);
						viewHolderrightVoice.time = (MTextView) convertView.findViewById(R.id.time);
						viewHolderrightVoice.playBubble = (PlayRightBubble) convertView.findViewById(R.id.playBubble);
						viewHolderrightVoice.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderrightVoice.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderrightVoice.time.setText(entity.time);
		    			}else{
		    				viewHolderrightVoice.time.setVisibility(View.GONE);
		    			}
		                viewHolderrightVoice.playBubble.setAudioUrl(entity.content, 0);
		                convertView.setTag(viewHolderrightVoice);
	            	}
	            	break;
	            case 3:
	            	// Only a map holder is reused here; any other tag leads to a fresh userself
	            	// map layout.
	            	if(convertView.getTag() instanceof ViewHolderMap){
	            		ViewHolderMap viewHoldermap = (ViewHolderMap) convertView.getTag();
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHoldermap.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHoldermap.time.setText(entity.time);
		                	viewHoldermap.time.setVisibility(View.VISIBLE);
		    			}else{
		    				viewHoldermap.time.setVisibility(View.GONE);
		    			}
		                
		                final String path = entity.content;
		                String url = ApiConstant.API_MSGIMG+"/upload/img_android_msg/"+path.split("\\|")[0]+".jpg";
		                imageLoader.displayImage(url, viewHoldermap.tv_chatcontent);
		                
		                // setOnClickListener replaces the listener from the row's previous
		                // message, so a tap opens the location of the message now shown.
		                viewHoldermap.tv_chatcontent.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								showLocation(Double.parseDouble(path.split("\\|")[1]),Double.parseDouble(path.split("\\|")[2]));
							}
						});
	            	}else{
	            		ViewHolderMap viewHoldermap = new ViewHolderMap();
						convertView = mInflater.inflate(R.layout.view_message_chatting_userself_map_item, null);
						
						viewHoldermap.time = (MTextView) convertView.findViewById(R.id.time);
						viewHoldermap.tv_chatcontent = (ImageView)convertView.findViewById(R.id.tv_chatcontent);
						viewHoldermap.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHoldermap.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHoldermap.time.setText(entity.time);
		    			}else{
		    				viewHoldermap.time.setVisibility(View.GONE);
		    			}
		                final String path = entity.content;
		                String url = ApiConstant.API_MSGIMG+"/upload/img_android_msg/"+path.split("\\|")[0]+".jpg";
		                imageLoader.displayImage(url, viewHoldermap.tv_chatcontent);
		                
		                viewHoldermap.tv_chatcontent.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								showLocation(Double.parseDouble(path.split("\\|")[1]),Double.parseDouble(path.split("\\|")[2]));
							}
						});
		                convertView.setTag(viewHoldermap);
	            	}
	            	break;
	            default:
	            	// A text holder of either class does not match here, so a plain text view is
	            	// never reused as a red row.
	            	if(convertView.getTag() instanceof ViewHolderRedText){
	            		ViewHolderRedText viewHolderRedTxt = (ViewHolderRedText) convertView.getTag();
	            		imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderRedTxt.iv_userhead);
	            		// Re-applied on reuse even though the holder class already guarantees the
	            		// view was red, keeping the colour rule in one place per bind.
	            		viewHolderRedTxt.content.setTextColor(ctx.getResources().getColor(R.color.red_normal));
		                if(!entity.time.equals("Null")){
		                	viewHolderRedTxt.time.setText(entity.time);
		                	viewHolderRedTxt.time.setVisibility(View.VISIBLE);
		    			}else{
		    				viewHolderRedTxt.time.setVisibility(View.GONE);
		    			}
		                viewHolderRedTxt.content.setText(entity.content);
	            	}else{
	            		ViewHolderRedText viewHolderRedTxt = new ViewHolderRedText();
						convertView = mInflater.inflate(R.layout.view_message_chatting_userself_other_item, null);
		                viewHolderRedTxt.time = (MTextView) convertView.findViewById(R.id.time);
		                viewHolderRedTxt.content = (MTextView) convertView.findViewById(R.id.content);
		                viewHolderRedTxt.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderRedTxt.iv_userhead);
		                viewHolderRedTxt.content.setTextColor(ctx.getResources().getColor(R.color.red_normal));
		                if(!entity.time.equals("Null")){
		                	viewHolderRedTxt.time.setText(entity.time);
		    			}else{
		    				viewHolderRedTxt.time.setVisibility(View.GONE);
		    			}
		                viewHolderRedTxt.content.setText(entity.content);
		                convertView.setTag(viewHolderRedTxt);
	            	}
	            	break;
	            }
        	}else{
        		// Reuse for rows from other senders follows the same per-type class check as the
        		// userself half.
        		switch (entity.type) {
	            case 0:
	            	if(convertView.getTag() instanceof ViewHolderText){
	            		ViewHolderText viewHolderTxt = (ViewHolderText) convertView.getTag();
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderTxt.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderTxt.time.setText(entity.time);
		                	viewHolderTxt.time.setVisibility(View.VISIBLE);
		    			}else{
		    				viewHolderTxt.time.setVisibility(View.GONE);
		    			}
		                viewHolderTxt.content.setText(entity.content);
		                // When the reused text has a 【…】 number, a new listener replaces whatever
		                // the view held before.
		                if(entity.content.contains("【") && entity.content.contains("】")){
		                	viewHolderTxt.content.setOnClickListener(new OnClickListener() {
		    					@Override
		    					public void onClick(View v) {
		    						String phoneString = entity.content.substring(entity.content.indexOf("【") + 1, entity.content.indexOf("】"));
		    						Intent intent = new Intent();
		    						intent.setAction(Intent.ACTION_DIAL);
		    						intent.setData(Uri.parse("tel:" + phoneString));
		    						ctx.startActivity(intent);
		    					}
		    				});
		                }else{
		                	// Clears the dial listener left by an earlier bracketed message, so
		                	// plain text in a recycled row no longer opens the dialer.
		                	viewHolderTxt.content.setOnClickListener(null);
		                }
	            	}else{
	            		ViewHolderText viewHolderTxt = new ViewHolderText();
						convertView = mInflater.inflate(R.layout.view_message_chatting_other_item, null);
		                viewHolderTxt.time = (MTextView) convertView.findViewById(R.id.time);
		                viewHolderTxt.content = (MTextView) convertView.findViewById(R.id.content);
		                viewHolderTxt.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderTxt.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderTxt.time.setText(entity.time);
		    			}else{
		    				viewHolderTxt.time.setVisibility(View.GONE);
		    			}
		                viewHolderTxt.content.setText(entity.content);
		                // This fresh view has no listener yet, so no null-clearing branch is
		                // needed when the brackets are absent.
		                if(entity.content.contains("【") && entity.content.contains("】")){
		                	viewHolderTxt.content.setOnClickListener(new OnClickListener() {
		    					@Override
		    					public void onClick(View v) {
		    						String phoneString = entity.content.substring(entity.content.indexOf("【") + 1, entity.content.indexOf("】"));
		    						Intent intent = new Intent();
		    						intent.setAction(Intent.ACTION_DIAL);
		    						intent.setData(Uri.parse("tel:" + phoneString));
		    						ctx.startActivity(intent);
		    					}
		    				});
		                }
		                convertView.setTag(viewHolderTxt);
	            	}
	            	break;
	            case 1:
	            	// A matching tag means the image layout for this sender side is already
	            	// inflated; only time, avatar and picture are rebound.
	            	if(convertView.getTag() instanceof ViewHolderImage){
	            		ViewHolderImage viewHolderImage = (ViewHolderImage) convertView.getTag();
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderImage.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderImage.time.setText(entity.time);
		                	viewHolderImage.time.setVisibility(View.VISIBLE);
		    			}else{
		    				viewHolderImage.time.setVisibility(View.GONE);
		    			}
		                viewHolderImage.tv_chatcontent.setDataSource(entity);
	            	}else{
	            		ViewHolderImage viewHolderImage = new ViewHolderImage();
						convertView = mInflater.inflate(R.layout.view_message_chatting_image_item, null);
						viewHolderImage.time = (MTextView) convertView.findViewById(R.id.time);
		                viewHolderImage.tv_chatcontent = (DetailPicture2) convertView.findViewById(R.id.tv_chatcontent);
		                viewHolderImage.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderImage.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderImage.time.setText(entity.time);
		    			}else{
		    				viewHolderImage.time.setVisibility(View.GONE);
		    			}
		                viewHolderImage.tv_chatcontent.setDataSource(entity);
		                convertView.setTag(viewHolderImage);
	            	}
	            	break;
	            case 2:
	            	// The class check and the cast agree here, so a recycled incoming voice row
	            	// reuses its PlayBubble and just receives the new audio source.
	            	if(convertView.getTag() instanceof ViewHolderVoice){
	            		ViewHolderVoice viewHolderVoice = (ViewHolderVoice) convertView.getTag();
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderVoice.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderVoice.time.setText(entity.time);
		                	viewHolderVoice.time.setVisibility(View.VISIBLE);
		    			}else{
		    				viewHolderVoice.time.setVisibility(View.GONE);
		    			}
		                // Passes the new content as the audio source, the same way a newly
		                // inflated voice row does.
		                viewHolderVoice.playBubble.setAudioUrl(entity.content, 0);
	            	}else{
	            		ViewHolderVoice viewHolderVoice = new ViewHolderVoice();
						convertView = mInflater.inflate(R.layout.view_message_chatting_voice_item, null);
						viewHolderVoice.time = (MTextView) convertView.findViewById(R.id.time);
						viewHolderVoice.playBubble = (PlayBubble) convertView.findViewById(R.id.playBubble);
						viewHolderVoice.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderVoice.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderVoice.time.setText(entity.time);
		    			}else{
		    				viewHolderVoice.time.setVisibility(View.GONE);
		    			}
		                viewHolderVoice.playBubble.setAudioUrl(entity.content, 0);
		                convertView.setTag(viewHolderVoice);
	            	}
	            	break;
	            case 3:
	            	// Same reuse rule as the userself map row, applied to the non-userself map
	            	// layout.
	            	if(convertView.getTag() instanceof ViewHolderMap){
	            		ViewHolderMap viewHoldermap = (ViewHolderMap) convertView.getTag();
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHoldermap.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHoldermap.time.setText(entity.time);
		                	viewHoldermap.time.setVisibility(View.VISIBLE);
		    			}else{
		    				viewHoldermap.time.setVisibility(View.GONE);
		    			}
		                final String path = entity.content;
		                String url = ApiConstant.API_MSGIMG+"/upload/img_android_msg/"+path.split("\\|")[0]+".jpg";
		                imageLoader.displayImage(url, viewHoldermap.tv_chatcontent);
		                
		                // The new listener captures this message's path; the old listener and its
		                // coordinates are dropped.
		                viewHoldermap.tv_chatcontent.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								showLocation(Double.parseDouble(path.split("\\|")[1]),Double.parseDouble(path.split("\\|")[2]));
							}
						});
	            	}else{
	            		ViewHolderMap viewHoldermap = new ViewHolderMap();
						convertView = mInflater.inflate(R.layout.view_message_chatting_map_item, null);
						viewHoldermap.time = (MTextView) convertView.findViewById(R.id.time);
						viewHoldermap.tv_chatcontent = (ImageView)convertView.findViewById(R.id.tv_chatcontent);
						viewHoldermap.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHoldermap.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHoldermap.time.setText(entity.time);
		    			}else{
		    				viewHoldermap.time.setVisibility(View.GONE);
		    			}
		                final String path = entity.content;
		                String url = ApiConstant.API_MSGIMG+"/upload/img_android_msg/"+path.split("\\|")[0]+".jpg";
		                imageLoader.displayImage(url, viewHoldermap.tv_chatcontent);
		                
		                viewHoldermap.tv_chatcontent.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								showLocation(Double.parseDouble(path.split("\\|")[1]),Double.parseDouble(path.split("\\|")[2]));
							}
						});
		                convertView.setTag(viewHoldermap);
	            	}
	            	break;
	            default:
	            	// Reuses only a ViewHolderRedText tag. A plain ViewHolderText view is replaced
	            	// even though both use the same layout.
	            	if(convertView.getTag() instanceof ViewHolderRedText){
	            		ViewHolderRedText viewHolderRedTxt = (ViewHolderRedText) convertView.getTag();
	            		// Re-applies the red colour, then rebinds avatar, time and text.
	            		viewHolderRedTxt.content.setTextColor(ctx.getResources().getColor(R.color.red_normal));
	            		imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderRedTxt.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderRedTxt.time.setText(entity.time);
		                	viewHolderRedTxt.time.setVisibility(View.VISIBLE);
		    			}else{
		    				viewHolderRedTxt.time.setVisibility(View.GONE);
		    			}
		                viewHolderRedTxt.content.setText(entity.content);
		                if(entity.content.contains("【") && entity.content.contains("】")){
		                	viewHolderRedTxt.content.setOnClickListener(new OnClickListener() {
		    					@Override
		    					public void onClick(View v) {
		    						String phoneString = entity.content.substring(entity.content.indexOf("【") + 1, entity.content.indexOf("】"));
		    						Intent intent = new Intent();
		    						intent.setAction(Intent.ACTION_DIAL);
		    						intent.setData(Uri.parse("tel:" + phoneString));
		    						ctx.startActivity(intent);
		    					}
		    				});
		                }else{
		                	// Like the plain text case, this removes a dial listener left from an
		                	// earlier message that had brackets.
		                	viewHolderRedTxt.content.setOnClickListener(null);
		                }
	            	}else{
	            		ViewHolderRedText viewHolderRedTxt = new ViewHolderRedText();
						convertView = mInflater.inflate(R.layout.view_message_chatting_other_item, null);
		                viewHolderRedTxt.time = (MTextView) convertView.findViewById(R.id.time);
		                viewHolderRedTxt.content = (MTextView) convertView.findViewById(R.id.content);
		                viewHolderRedTxt.content.setTextColor(ctx.getResources().getColor(R.color.red_normal));
		                viewHolderRedTxt.iv_userhead = (MImageView)convertView.findViewById(R.id.iv_userhead);
		                imageLoader.displayImage(ApiConstant.API_ICON+"/upload/img_android_name/"+entity.userIcon+".jpg", viewHolderRedTxt.iv_userhead);
		                if(!entity.time.equals("Null")){
		                	viewHolderRedTxt.time.setText(entity.time);
		    			}else{
		    				viewHolderRedTxt.time.setVisibility(View.GONE);
		    			}
		                viewHolderRedTxt.content.setText(entity.content);
		                // A newly inflated red row gets a dial listener under the same bracket
		                // rule as recycled ones.
		                if(entity.content.contains("【") && entity.content.contains("】")){
		                	viewHolderRedTxt.content.setOnClickListener(new OnClickListener() {
		    					@Override
		    					public void onClick(View v) {
		    						String phoneString = entity.content.substring(entity.content.indexOf("【") + 1, entity.content.indexOf("】"));
		    						Intent intent = new Intent();
		    						intent.setAction(Intent.ACTION_DIAL);
		    						intent.setData(Uri.parse("tel:" + phoneString));
		    						ctx.startActivity(intent);
		    					}
		    				});
		                }
		                convertView.setTag(viewHolderRedTxt);
	            	}
	            	break;
	            }
        	}
        }
        // Returns the reused convertView or the newly inflated one; either way its tag now matches
        // the message shown.
        return convertView;
    }
    
    /**
     * Takes longitude first and latitude second, matching fields 1 and 2 of the map content. Each
     * value is scaled to integer millionths of a degree, so latitude 30.25 becomes 30250000 and
     * longitude 120.5 becomes 120500000. The cast truncates toward zero, dropping digits past the
     * sixth decimal place.
     */
    private void showLocation(double lon,double lat){
		Intent intent = new Intent(ctx, BaiduMapActivity.class);
		intent.putExtra("location_latitude", (int)(lat*1E6));
		// Request code 1002 is what the hosting Activity's onActivityResult will receive. The cast
		// of ctx means an adapter built with a non-Activity context throws a ClassCastException
		// when a map row is tapped.
		intent.putExtra("location_longitude", (int)(lon*1E6));
		((Activity) ctx).startActivityForResult(intent, 1002);
	}

    /**
     * Caches the time, content and avatar views of a text row. getView matches on this class, not
     * on its fields.
     */
    static class ViewHolderText {
        public MTextView time;
        public MTextView content;
        public MImageView iv_userhead;
    }
    
    /**
     * Has the same fields as ViewHolderText but is kept as its own class so instanceof can tell
     * red rows from plain ones when reusing views.
     */
    static class ViewHolderRedText {
        public MTextView time;
        public MTextView content;
        public MImageView iv_userhead;
    }
    
    /**
     * tv_chatcontent is a plain ImageView that shows the map snapshot and carries the
     * tap-to-locate listener.
     */
    static class ViewHolderMap {
        public MTextView time;
        public ImageView tv_chatcontent;
        public MImageView iv_userhead;
    }
    
    /**
     * tv_chatcontent is the DetailPicture2 that receives the whole entity through setDataSource.
     */
    static class ViewHolderImage {
        public MTextView time;
        public DetailPicture2 tv_chatcontent;
        public MImageView iv_userhead;
    }
    /**
     * Holds the left-hand PlayBubble used by rows from other senders.
     */
    static class ViewHolderVoice {
        public MTextView time;
        public PlayBubble playBubble;
        public MImageView iv_userhead;
    }
    /**
     * Holds the PlayRightBubble used by the user's own voice rows.
     */
    static class ViewHolderRightVoice {
        public MTextView time;
        public PlayRightBubble playBubble;
        public MImageView iv_userhead;
    }
}
