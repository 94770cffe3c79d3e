/*
 * Lets a signed-in member edit their profile: onCreateView fills the form from the static
 * MRWApplication.member, and onClick routes taps from the form, the photo sheet and the centre
 * field. A photo reaches imgstrLoad only through setImage, and a centre/department choice only
 * through getValue; nothing in this class calls either. Sure then sends every field plus
 * imgstrLoad in one GET request. The dialog field is created by showDialog and dismissed by the
 * cancel tap and by closewindow, so both need showDialog to have run first. Camera, gallery and
 * crop requests are started on the host activity, so their results go there and not to this
 * fragment.
 */
package com.mobile.ym.fragments.member;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.CustomControls.CircleImageView;
import com.mobile.components.utils.ToastUtils;
import com.mobile.components.utils.ValidateUtils;
import com.mobile.ym.Constants;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.CenterDeptEntity;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.GetValueable;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.HaveSdCard;
import com.mobile.ym.utils.ImageLoaderUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.Header;

public class MmeberInfoEdit extends NetworkTipFragment implements View.OnClickListener,GetValueable {
	private EditText user_card, user_department, user_name, phoneno;
	private TextView center_gps;
	private CircleImageView head_icon;
	/**
	 * Base64 JPEG of the chosen photo; stays null until setImage runs, and is sent as the photo
	 * parameter either way.
	 */
	private String imgstrLoad;
	Dialog dialog;
	/**
	 * Last centre/department selection, null until getValue receives one; it is handed back to the
	 * picker each time the picker is reopened.
	 */
	private CenterDeptEntity centerDeptEntity;
	/**
	 * Launch mode read from the host activity's intent; the value "1" turns on the stricter
	 * required-field checks on submit.
	 */
	private String type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_member_info, null);
		type = getActivity().getIntent().getStringExtra("type");
		phoneno = (EditText) contentView.findViewById(R.id.phoneno);
		user_card = (EditText) contentView.findViewById(R.id.user_card);
		user_department = (EditText) contentView
				.findViewById(R.id.user_department);
		user_name = (EditText) contentView.findViewById(R.id.user_name);
		center_gps = (TextView) contentView.findViewById(R.id.center_gps);
		head_icon = (CircleImageView) contentView
				.findViewById(R.id.head_icon);
		TextView member_name = (TextView) contentView
				.findViewById(R.id.member_name);

		LinearLayout sure_next = (LinearLayout) contentView
				.findViewById(R.id.sure_next);

		LinearLayout user_photo = (LinearLayout) contentView
				.findViewById(R.id.user_photo);
		final TextView name_hint = (TextView) contentView
				.findViewById(R.id.name_hint);
		// Prefill every field from the global member; the header label and the editable name field
		// both show the same name.
		phoneno.setText(MRWApplication.member.getPhoneNo());
		user_card.setText(MRWApplication.member.getNo());
		user_department.setText(MRWApplication.member.getOffice());
		user_name.setText(MRWApplication.member.getName());
		member_name.setText(MRWApplication.member.getName());
		center_gps.setText(MRWApplication.member.getCentre());
		// Only a non-null photo address is loaded, so otherwise the icon from the layout stays.
		if(MRWApplication.member.getPhoto() != null) {
			ImageLoaderUtil.loadNoBaseUrl(getActivity(), MRWApplication.member.getPhoto(), head_icon);
		}
		sure_next.setOnClickListener(this);
		user_photo.setOnClickListener(this);
		center_gps.setOnClickListener(this);
		// The hint under the card field is shown only while that field holds focus.
		user_card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					name_hint.setVisibility(View.VISIBLE);
				}else{
					name_hint.setVisibility(View.GONE);
				}
			}
		});
		return contentView;
	}

	@Override
	public void onClick(View view) {
		// One listener serves both the form views and the photo-choice buttons wired up in
		// showDialog, so ids from both layouts are handled here.
		switch (view.getId()) {
		case R.id.user_photo:
			showDialog();
			break;
		case R.id.sure_next:
			// Checks run in order and stop at the first failure with a toast: phone present, phone
			// format, then card length.
			if (TextUtils.isEmpty(phoneno.getText().toString().trim())) {
				Toast.makeText(getActivity(), R.string.check_msg_phone_not_null,
						Toast.LENGTH_SHORT).show();
			} else if (!ValidateUtils.isMobile(phoneno.getText().toString()
					.trim())) {
				Toast.makeText(getActivity(),
						R.string.check_msg_phone_format, Toast.LENGTH_SHORT)
						.show();
			} else if (!TextUtils.isEmpty(user_card.getText().toString().trim()) &&user_card.getText().toString().trim().length()!=8) {
				Toast.makeText(getActivity(), R.string.check_card_no_not_right, Toast.LENGTH_SHORT).show();
			} else if(type.equals("1")){
				if (TextUtils.isEmpty(user_name.getText()
						.toString().trim())) {
					Toast.makeText(getActivity(), R.string.check_msg_name_not_null,
							Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(user_card.getText().toString().trim())) {
					Toast.makeText(getActivity(), R.string.check_card_no_not_null, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(user_department.getText()
						.toString().trim())) {
					Toast.makeText(getActivity(),
							R.string.check_msg_department_format,
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(center_gps.getText().toString()
						.trim())) {
					Toast.makeText(getActivity(),
							R.string.check_center_no_not_null,
							Toast.LENGTH_SHORT).show();
				} else {
					Sure();
				}
			} else {
				Sure();
			}

			break;
		case R.id.center_gps:
			// Opens the centre/department picker, passing the previous selection (null at first);
			// the result comes back under SELECT_CENTER_DEPT.
			Intent intent = new Intent(getActivity(),
					PageActivity.class);
			intent.putExtra("FragmentName", "CenterDeptActivity");
			intent.putExtra("FragmentTitle", "请选择中心和部门");
			intent.putExtra("centerDeptEntityModel", centerDeptEntity);
			startActivityForResult(intent, Constants.SELECT_CENTER_DEPT);
			getActivity().overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;

		case R.id.openPhones:
			openPhones();
			break;

		case R.id.openCamera:
			openCamera();
			break;

		// Dismisses the photo sheet; dialog is non-null only after showDialog has run.
		case R.id.cancel:
			dialog.cancel();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the user id, every form field trimmed and the encoded photo as query parameters; the
	 * handler shows a loading dialog while the request runs.
	 */
	private void Sure() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The request is sent without the client URL-encoding it.
		client.setURLEncodingEnabled(false);
		String url = "https://api.example/user/modify";
		RequestParams params = new RequestParams();
		params.put("id", MRWApplication.member.getUserId());
		params.put("phoneNo", phoneno.getText().toString().trim());
		params.put("name", user_name.getText().toString().trim());
		params.put("no", user_card.getText().toString().trim());
		params.put("office", user_department.getText().toString().trim());
		params.put("centre", center_gps.getText().toString().trim());
		params.put("photo", imgstrLoad);
		client.get(url, params, new AutoDialogAsyncHttpResponseHandler(
				getActivity(), "加载中...") {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				Log.d("content", content);
				// A code of 0 means success: confirm, then close the host activity if it is still
				// attached; any other code shows the server's message.
				Result result = JSON.parseObject(content, Result.class);
				if (result.getCode() == 0) {

					ToastUtils.show(MmeberInfoEdit.this.getActivity(),"编辑成功");
					if (MmeberInfoEdit.this.getActivity() != null) {
						MmeberInfoEdit.this.getActivity().finish();
					}
					
				} else {
					ToastUtils.show(MmeberInfoEdit.this.getActivity(), result.getMsg());
				}

			}

		});

	}

	/**
	 * Builds a photo-source sheet whose three buttons share this fragment's onClick, and stores it
	 * in dialog for later dismissal.
	 */
	private void showDialog() {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		Button openCamera = (Button) view.findViewById(R.id.openCamera);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button openPhones = (Button) view.findViewById(R.id.openPhones);
		dialog = new Dialog(getActivity(),
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// The attributes are edited in place and then reapplied through onWindowAttributesChanged
		// before show.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the full-width sheet downward by the whole display height, pushing it as far
		// toward the bottom as the window allows.
		wl.y = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// 设置显示位置
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置对话框大小
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		openCamera.setOnClickListener(this);
		openPhones.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * setAction replaces the capture action set in the constructor, so the intent asks for any
	 * image content; the result goes to the host activity under IMAGE_REQUEST_CODE.
	 */
	private void openPhones() {
		Intent intentFromGallery = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 打开相册
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		getActivity().startActivityForResult(intentFromGallery,
				Constants.IMAGE_REQUEST_CODE);
	}

	/**
	 * When external storage is present, the camera writes its photo to temp_faceImage.jpg in the
	 * storage root; otherwise no output file is given. The result goes to the host activity under
	 * CAMERA_REQUEST_CODE.
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 打开相机
		if (HaveSdCard.hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(),
					"temp_faceImage.jpg")));
		}
		getActivity().startActivityForResult(intent,
				Constants.CAMERA_REQUEST_CODE);
	}

	/**
	 * Shows the photo at once and keeps its encoded form for the next submit; a later call
	 * replaces the earlier image.
	 */
	public void setImage(Bitmap photo) {
		head_icon.setImageBitmap(photo);
		imgstrLoad = Bitmap2StrByBase64(photo); // 将Bitmap转换成字符串
	}

	/**
	 * Compresses to JPEG at quality 40, then encodes to Base64 with DEFAULT flags, which insert
	 * line breaks into the output.
	 */
	public String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);// 压缩质量为40
		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * Asks a crop activity for a square 250x250 JPEG; return-data true asks for the bitmap in the
	 * result extras, delivered to the host activity under RESULT_REQUEST_CODE.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		getActivity().startActivityForResult(intent, Constants.RESULT_REQUEST_CODE);

	}

	/**
	 * Requires showDialog to have run, since dialog is null before that.
	 */
	public void closewindow() {
		dialog.cancel();
	}

	/**
	 * Takes the picker's selection, and a null value changes nothing. A department name locks the
	 * department field to that name; no name reopens the field for typing and clears it.
	 */
	@Override
	public void getValue(Object value) {
		centerDeptEntity = (CenterDeptEntity) value;
		if (centerDeptEntity != null) {
			center_gps.setText(centerDeptEntity.getName());
			if(centerDeptEntity.getDeptNmae()!=null){
				user_department.setFocusable(false);
				user_department.setText(centerDeptEntity.getDeptNmae());
				
			}else{
				user_department.setFocusableInTouchMode(true);
				user_department.setInputType(InputType.TYPE_CLASS_TEXT);
				user_department.setText("");
			}
		}
	}

}
