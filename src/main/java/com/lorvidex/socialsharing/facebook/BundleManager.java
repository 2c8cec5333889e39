package com.lorvidex.socialsharing.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.mime.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Builds the parameter bundle for a Facebook request; initBundle or setBundle must be called
 * before any append method, or a NullPointerException follows.
 */
public class BundleManager {
  
  /**
   * Is used for Parameter name
   */
  public static final String NAME = "name";
  /**
   * Is used for Parameter title
   */
  public static final String TITLE = "title";
  /**
   * Is used for Parameter message
   */
  public static final String MESSAGE = "message";
  /**
   * Is used for Parameter picture
   */
  public static final String PICTURE_PARAM = "picture";
  
  private Context mContext;
  private Bundle mBundle;
  
  public BundleManager(Context context) {
    mContext = context;
  }
  
  /**
   * Set manually the bundle - used for unit test
   */
  public void setBundle(Bundle mockBundle) {
    mBundle = mockBundle;
  }
  
  /**
   * Init the inner bundle.
   */
  public void initBundle(int bundleSize) {
    mBundle = new Bundle(bundleSize);
  }
  
  /**
   * Get the Facebook bundle for the request, needed to launch it.
   *
   * @return Bundle Itself.
   */
  public Bundle getBundle() {
    return mBundle;
  }
  
  /**
   * Add the text at the end of the bundle value (name if a picture is set,
   * message otherwise)
   *
   * @param text value to append
   */
  public void appendText(final String text) {
    // When a picture is present the text becomes its name, so the order of appends changes where
    // text ends up.
    if (mBundle.containsKey(PICTURE_PARAM)) {
      appendMoreText(NAME, text);
    } else {
      appendMoreText(MESSAGE, text);
    }
  }
  
  private void appendMoreText(final String key, final String text) {
    if (mBundle.containsKey(key)) {
      String tmp = mBundle.getString(key);
      // Pieces are joined with one space, for example "Hello" then "world" gives "Hello world".
      tmp += " " + text;
      mBundle.putString(key, tmp);
    } else {
      // Otherwise we put the string in regular message
      mBundle.putString(key, text);
    }
  }
  
  /**
   * Add a video attachment to the bundle facebook.
   * 
   * A previous message is moved to the title parameter.
   * 
   * @param videoPath video path from internal storage "content://..."
   */
  public void appendVideo(final String videoPath) throws FacebookException,
      FileNotFoundException {
    
    String fileName;
    Uri testUri = Uri.parse(videoPath);
    // If the uri starts with "content://". This part is more tricky, we need to
    // open the uri in order to read its content and the authority of the URI
    // is media.
    if ("media".equals(testUri.getAuthority())) {
      fileName = Utils.getRealPathFromURI(Uri.parse(videoPath), mContext)
          .toString();
    } else {
      // else we suppose the uri is from assets we use path mapping.
      fileName = Utils.getUriFromFile((Activity) mContext, videoPath)
          .getPath().substring(1);
    }
    
    // A message set earlier is moved to the title before the video is attached.
    changeMessageParamToParam(TITLE);
    
    File file = new File(fileName);
    ParcelFileDescriptor descriptor;
    try {
      descriptor = ParcelFileDescriptor.open(
          file, ParcelFileDescriptor.MODE_READ_ONLY);
    } catch (FileNotFoundException e) {
      // A missing file is reported as a FacebookException, not FileNotFoundException.
      throw new FacebookException(e.getMessage());
    }
    // The descriptor is stored under the file's own name, so two videos with the same name
    // overwrite each other.
    mBundle.putParcelable(file.getName(), descriptor);
  }
  
  /**
   * Add an image attachment to the bundle facebook.
   *
   * @param imagePath image path from internal storage "content://..."
   */
  public void appendImage(String imagePath) throws IOException {
    // A previous message becomes the name of the picture
    changeMessageParamToParam(NAME);
    
    Bitmap imageBitmap;
    Uri testUri = Uri.parse(imagePath);
    
    // If the uri starts with "content://"
    if ("media".equals(testUri.getAuthority())) {
      imageBitmap = MediaStore.Images.Media.getBitmap(
          mContext.getContentResolver(),
          Uri.parse(imagePath));
    } else {
      imageBitmap = Utils.getBitmapFromAsset(mContext, Uri.parse(imagePath));
    }
    // Storing the picture makes later appendText calls add to NAME instead of MESSAGE.
    mBundle.putParcelable(PICTURE_PARAM, imageBitmap);
  }
  
  private void changeMessageParamToParam(final String newParam) {
    // A missing message leaves the bundle unchanged; an existing target key is overwritten.
    if (mBundle.containsKey(MESSAGE)) {
      String tempMessage = mBundle.getString(MESSAGE);
      mBundle.putString(newParam, tempMessage);
      mBundle.remove(MESSAGE);
    }
  }
  
}
