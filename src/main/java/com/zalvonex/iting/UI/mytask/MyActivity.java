/*
 * Edits the signed-in user's profile stored in the _User table. inview binds the views and, when a
 * user is signed in, stores its id in MainApplication.wyid and has getgr fetch the stored record,
 * which huoqu copies into the text views with the phone number masked. Pickers and an address
 * screen change the views, and choosePhotosCallback turns a chosen photo into an AVFile. The save
 * button uploads that photo first if one was chosen, then ziliao writes every text view back to
 * the same record. Both writes address the record through MainApplication.wyid, which this fetch
 * path sets.
 */
package com.zalvonex.iting.UI.mytask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;

import com.zalvonex.iting.LogoinActivity;
import com.zalvonex.iting.R;
import com.zalvonex.iting.UI.mytask.set.SJLDActivity;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.dialog.ChoosePhotosWindow;
import com.zalvonex.iting.utils.ImageLoad;
import com.zalvonex.iting.view.CircleImageView;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends Activity implements View.OnClickListener ,ChoosePhotosWindow.OnChoosePhotosListener {
	private ImageView left;
	private TextView title;
	private TextView right;
	private CircleImageView myImage;
	private String homeAddress;
	private ChoosePhotosWindow choosePhotosWindow;
	private TextView mis_hznl;
	private TextView mis_xb;
	private TextView mis_sjh;
	private TextView mis_jznl;
	private TextView mis_hzxm;
	private TextView mis_jtdz;
	private AVFile file;
	private Uri Url;
	private TextView mis_nicheng;
	private String myid;
	private String name;
	private String username;
	private String urls;
	private String birthday;
	private String address;
	private String sex;
	private String chirdenname;
	private String Personage;
	public static final String TAG = MyActivity.class.getCanonicalName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);
		MainApplication.getInstance().addActivity(MyActivity.this);
		intou();
		inview();
	}

	private void inview() {
		myImage = (CircleImageView) findViewById(R.id.my_img);
		findViewById(R.id.my_tou).setOnClickListener(this);

		choosePhotosWindow = new ChoosePhotosWindow(this, 4, 4);
		choosePhotosWindow.setOnChoosePhotosListener(this);

		findViewById(R.id.my_hznl).setOnClickListener(this);
		mis_hznl = (TextView) findViewById(R.id.mis_hznl);

		findViewById(R.id.my_hzxb).setOnClickListener(this);
		mis_xb = (TextView) findViewById(R.id.mis_xb);
		
		mis_nicheng = (TextView) findViewById(R.id.mis_nicheng);


		findViewById(R.id.my_jznl).setOnClickListener(this);
		mis_jznl = (TextView) findViewById(R.id.mis_jznl);

		mis_hzxm = (TextView) findViewById(R.id.mis_hzxm);

		mis_sjh = (TextView) findViewById(R.id.mis_sjh);

		findViewById(R.id.my_jtdz).setOnClickListener(this);
		mis_jtdz = (TextView) findViewById(R.id.mis_jtdz);
		
		// With no signed-in user the login screen opens on top, wyid is not set here and the
		// fields stay empty.
		AVUser user = AVUser.getCurrentUser();
		// 如果 user 是 null，那么就不存在登录了的用户
		if (user != null) {
			myid = user.getObjectId();
			if(myid!=null){
				// wyid is the static id that ziliao and touxiang use to address the user's record.
				MainApplication.wyid=myid;
			}		
			getgr();	
		} else {
			   Intent intent = new Intent(MyActivity.this,LogoinActivity.class);
			   startActivity(intent);
		}
	}

	private void intou() {
		LinearLayout hear=(LinearLayout) findViewById(R.id.my_h);
		title = (TextView) hear.findViewById(R.id.title);
		title.setText("个人信息");
		left = (ImageView) hear.findViewById(R.id.left);
		left.setImageResource(R.drawable.left_back);
		left.setOnClickListener(MyActivity.this);
		 right = (TextView) hear.findViewById(R.id.right);
		right.setText("保存");
		right.setOnClickListener(MyActivity.this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
					try {
						// Url is only set by choosePhotosCallback, together with file, so the
						// upload runs only after a photo was picked; ziliao runs either way.
						if (Url!=null&&!Url.equals("")) {
								touxiang();
							}					
			              ziliao();
					} catch (Exception e) {
						KLog.e("检查网络" + e);
					}
			
			break;
		case R.id.my_tou:
			WindowManager.LayoutParams lp=getWindow().getAttributes();
			// Dims the window behind at half strength before the photo chooser opens over the
			// avatar.
			lp.dimAmount=0.5f;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			choosePhotosWindow.showSelected(myImage);
			break;
		case R.id.my_jznl:
			try {
				jznl();
			} catch (Exception e) {
				KLog.e("检查网络" + e);
			}		
			break;
		case R.id.my_jtdz:
			Intent intent = new Intent(
					this,
					SJLDActivity.class);
			KLog.e("家庭地址。。。");
			// Request code 1 matches the check in onActivityResult, which also needs result code 1
			// and reads the "jtdz" extra.
			startActivityForResult(intent, 1);
			break;
		case R.id.my_hzxb:
			try {
				hxb();
			} catch (Exception e) {
				KLog.e("检查网络" + e);
			}
			
			break;
		case R.id.my_hznl:
			try {
				hcsrq();
			} catch (Exception e) {
				KLog.e("检查网络" + e);
			}		
			break;

		default:
			break;
		}
	}

	private void ziliao() {
		
		// Addresses the existing record by id without fetching it; every field is taken from its
		// text view, so unchanged values are written back as shown.
		AVObject user = AVObject.createWithoutData("_User", MainApplication.wyid);
		user.put("address", mis_jtdz.getText().toString());
		user.put("birthday", mis_hznl.getText().toString());
		user.put("Personage", mis_jznl.getText().toString());
		user.put("chirdenname", mis_hzxm.getText().toString());
		user.put("sex", mis_xb.getText().toString());
		user.put("name", mis_nicheng.getText().toString());
		// The save runs in the background; the toast and the close wait for its result, and a failed
		// save keeps the screen open. The one-second sleep runs on the UI thread.
		user.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e != null) {
					Toast.makeText(MyActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(MyActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				try {
					Thread.sleep(1000);
					finish();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	/**
	 * Encodes at JPEG quality 100; a null bitmap gives null.
	 */
	public byte[] getImageBytes(Bitmap bmp) {
		if (bmp == null) {
			return null;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			return baos.toByteArray();
		}

	}

	private void baocun() {
		AVObject user = AVObject.createWithoutData("_User", MainApplication.wyid);
		user.put("content", "每周工程师会议，本周改为周三下午3点半。");
		user.saveInBackground();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its codes, is also passed to choosePhotosWindow, so photo picker
		// results reach it too.
		if (requestCode == 1 && resultCode == 1) {
			homeAddress = data.getStringExtra("jtdz");
			mis_jtdz.setText(homeAddress);
		}
		choosePhotosWindow.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void choosePhotosCallback(Bitmap bitmap) {
		myImage.setImageBitmap(bitmap);
		// Setting Url marks that a new photo waits to be uploaded on save.
		Url = choosePhotosWindow.imageUri;
		byte[] imageBytes = getImageBytes(bitmap);
		// The Base64 text is only written to the log.
		String picText = Base64.encodeToString(imageBytes, Base64.DEFAULT);
		// The file name is the masked phone text shown plus "aiting.jpg", for example
		// "138****5678aiting.jpg".
		file = new AVFile(mis_sjh.getText() + "aiting.jpg", imageBytes);
		KLog.e("照片" + picText + "照片流" + imageBytes);
	}

	private void touxiang() {
		// The file upload and the record save are started one after the other, not chained; the
		// record save is not placed in the upload callback.
		file.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {

				KLog.e("文件地址" + e + "文件的url" + file.getUrl());
			}
		});
		AVObject user = AVObject.createWithoutData("_User", MainApplication.wyid);
		user.put("userphoto",file);
		user.saveInBackground();
		KLog.e("shangchuanshibai"+file);
		try {
			// Blocks the calling UI thread for one second, then closes the screen; onClick still
			// calls ziliao afterwards.
			Thread.sleep(1000);
			finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	private void jtdz() {
	
		
		
	}
	
	private void jznl() {
		OptionPicker picker = new OptionPicker(this, new String[] {
				"95后", "90后", "85后", "80后","75后","70后"
		});
		// setSelectedIndex(1) preselects "90后".
		picker.setOffset(2);
		picker.setSelectedIndex(1);
		picker.setTextSize(11);
		picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(String option) {
				mis_jznl.setText(option);
			}
		});
		picker.show();
	}
	
	private void hxb() {
		OptionPicker picker = new OptionPicker(this, new String[] { "男",
				"女" });
		picker.setOffset(2);
		// Index 1 preselects "女".
		picker.setSelectedIndex(1);
		picker.setTextSize(11);
		picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(String option) {
				mis_xb.setText(option);
			}
		});
		picker.show();
		
	}
	
	private void hcsrq(){
	
		
		OptionPicker picker = new OptionPicker(this, new String[] {
				"0~2岁", "3~6岁", "7~9岁", "10~12岁","13岁+"
		});
		picker.setOffset(2);
		// Index 4 preselects the last option, "13岁+".
		picker.setSelectedIndex(4);
		picker.setTextSize(11);
		picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(String option) {
				mis_hznl.setText(option);
			}
		});
		picker.show();
	}
	
	

	public void getgr() {
		
		AVObject user = AVObject.createWithoutData("_User",MainApplication.wyid);

		
		// Loads the whole stored record in the background; the fields are only filled after it
		// returns.
		user.fetchInBackground(new GetCallback<AVObject>() {
			@Override
			public void done(AVObject avObject,
					com.avos.avoscloud.AVException e) {
				// Without the stored profile the screen closes, so blank fields are never saved over it.
				if (e != null) {
					Toast.makeText(MyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				address = avObject.getString("address");
				birthday = avObject.getString("birthday");
				Personage = avObject.getString("Personage");
				chirdenname = avObject.getString("chirdenname");
				sex = avObject.getString("sex");
				name = avObject.getString("name");
				username = avObject.getString("username");
				// The photo field comes back as JSON, and its "url" entry is what ImageLoad needs.
				JSONObject userphoto=avObject.getJSONObject("userphoto");
				// 用户可能还没有头像
				if (userphoto != null) {
					try {
						urls = userphoto.getString("url");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				KLog.e("url+"+urls+"userphoto"+userphoto);
				KLog.e("头像++"+userphoto+"姓名"+name);
						// huoqu runs only on a successful fetch, after every field above has been
						// read.
						huoqu();
			}
		});
	}
	
	private void huoqu(){
			
			// Fields missing from the record are null, and a TextView given null shows empty text.
			mis_hznl.setText(birthday);
			mis_nicheng.setText(name);
			KLog.e("手机号"+username);
			if(username!=null){
				// Masks each run of three, four and four digits, so "13812345678" becomes
				// "138****5678"; a username without such a run is shown as it is.
				String maskedPhone=username.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
			    KLog.e("手机号"+maskedPhone);
				mis_sjh.setText(maskedPhone);
			}

			// Without a stored photo the avatar keeps its layout image.
			if (urls != null) {
				ImageLoad.loadImage(urls, myImage);
			}
		    mis_jtdz.setText(address);
		    mis_xb.setText(sex);
		    mis_hzxm.setText(chirdenname);
		    mis_jznl.setText(Personage);
			KLog.e("地址  +++"+address);	
	}
	
}
