/*
 * Shows and edits the signed-in user's profile and uploads a new profile photo. The user is read
 * from the local database first and fetched from the server only when none is stored. A fetched
 * user is saved to the database and read back, so both paths fill the fields from the same stored
 * copy. A photo comes from the gallery or the camera, goes through the square crop screen, and is
 * sent as a base64 JPEG data URI. Saving validates all fields together, sends the edited fields to
 * the server, and on success writes them into the stored user before closing the screen.
 */
package com.renmefen.delivery.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmefen.delivery.R;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.delivery.common.CircularImageView;
import com.renmefen.delivery.common.Crop;
import com.renmefen.delivery.common.ImageUtils;
import com.renmefen.delivery.dbHandler.DBHandler;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.User;
import com.renmefen.sdk.utils.Validation;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_profile)
@OptionsMenu(R.menu.menu_save)
public class MyProfileActivity extends RootActivity
{
    @ViewById
    ImageView editIcon;

    @ViewById
    EditText firstName;

    @ViewById
    EditText lastName;

    @ViewById
    EditText email;

    @ViewById
    EditText phone;

    @ViewById
    CircularImageView userProfilePicture;

    /**
     * Local store of the user. The user field holds the copy last read from it and is null until a
     * stored or fetched user exists.
     */
    DBHandler dbHandler;
    User user;
    Bitmap profileImage;
    

    /**
     * Request codes: onActivityResult checks the picker and camera codes, and the storage
     * permission request uses the first code.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int PICKER_REQUEST_CODE = 9162;
    private static final int CAMERA_REQUEST_CODE = 2619;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    
    @AfterViews
    public void init()
    {
        View view = customActionBar();
        TextView title = (TextView)view.findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.title_profile));

        dbHandler = new DBHandler(this);
        user = dbHandler.getUserDetails();

        if(user != null)
        {
            if(user.getProfilePhoto() != null && !user.getProfilePhoto().isEmpty())
            {
                String profileUrl = user.getProfilePhoto();
                userProfilePicture.setBorderWidth(0);
                // Border width is set to 0 before loading so the photo is drawn without the view's
                // border; the placeholder shows until the image arrives.
                Picasso.with(getContext()).load(profileUrl).placeholder(R.drawable.photo_placeholder).into(userProfilePicture);
            }
            setLayoutFields();
        }
        else
        {
            // Nothing is stored locally yet, so the profile is fetched; the fields stay as laid
            // out until the reply arrives.
            getUserDetails();
        }

        phone.setImeActionLabel("SAVE", EditorInfo.IME_ACTION_DONE);
        phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    // The phone field is last, so its done or Enter action saves, and returning
                    // true consumes every action.
                    save();
                }
                return true;
            }
        });
    }

    public void getUserDetails()
    {
        User deliveryBoy = new User();
        deliveryBoy.getUser(new ResponseCallback<User>() {
            @Override
            public void onSuccess(User response) {

                // The reply is passed to addUser and then read back, so the screen shows the same
                // copy that later saves update.
                dbHandler.addUser(response);
                user = dbHandler.getUserDetails();

                if(user.getProfilePhoto() != null && !user.getProfilePhoto().isEmpty())
                {
                    String profileUrl = user.getProfilePhoto();
                    userProfilePicture.setBorderWidth(0);
                    Picasso.with(getContext()).load(profileUrl).placeholder(R.drawable.photo_placeholder).into(userProfilePicture);
                }
                setLayoutFields();

                // Stops the pull-to-refresh spinner on both outcomes.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(String message) {
                mSwipeLayout.setRefreshing(false);
                showMessage(message);
            }
        });
    }

    public void setLayoutFields()
    {
        firstName.setText(user.getFirstName());
        lastName.setText(user.getLastName());
        email.setText(user.getEmail());
        phone.setText(user.getMobile());
    }

    @Click
    public void editIcon()
    {
        selectPhoto();
    }

    public void selectPhoto()
    {
        final CharSequence[] items = {getString(R.string.choose_from_photos),
                getString(R.string.take_a_photo)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Compares array entries by reference: tapping the first item opens the gallery,
                // and any other item opens the camera.
                if (items[item] == items[0]) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
                    startActivityForResult(galleryIntent, PICKER_REQUEST_CODE);
                } else {
                    int permission = ActivityCompat.checkSelfPermission(MyProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // Asks for read and write external storage when write access is not yet
                    // granted.
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MyProfileActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    }

                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its photo to a fixed picture.jpg at the external storage
                    // root, overwriting any earlier one.
                    String url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "picture" + ".jpg";
                    File newfile = new File(url);
                    // The URI is kept in the static Crop.imageUri because the camera returns its
                    // image in that file, which onActivityResult then reads back for cropping.
                    Crop.imageUri = Uri.fromFile(newfile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Crop.imageUri);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                }
            }

        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Gallery results carry the chosen image in the intent data, while camera results are read
        // from the file named in Crop.imageUri.
        if (requestCode == PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            beginCrop(Crop.imageUri);
        } else if (requestCode == Crop.REQUEST_CROP) {
            // A crop result goes to handleCrop only on RESULT_OK; Crop.RESULT_ERROR shows a
            // generic toast, and any other code does nothing.
            if (resultCode == RESULT_OK)
            {

                    handleCrop(resultCode, result);
            }
            else if (resultCode == Crop.RESULT_ERROR)
            {
                Toast.makeText(MyProfileActivity.this, getResources().getString(R.string.crop_image_error), Toast.LENGTH_LONG).show();
            }
        }
        // super is called for every request code, including the handled ones.
        super.onActivityResult(requestCode, resultCode, result);
    }

    //starts the crop activity
    public void beginCrop(Uri source)
    {
        // Every crop writes to the same "cropped" file in the app cache directory, replacing the
        // previous one, and the crop is forced square.
        Uri destination = Uri.fromFile(new File(getContext().getCacheDir(), "cropped"));
        new Crop(source).output(destination).asSquare().setImageType("PROFILE PICTURE").start(MyProfileActivity.this);
    }

    //handles crop, sets image on imageview and uploads it
    private void handleCrop(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The cropped file's path is turned into a bitmap with 400 as the size argument, and
            // the result is put in the view at once.
            profileImage = getThumbnailBitmap(getRealPathFromURI(Crop.getOutput(data)), 400);
            userProfilePicture.setImageBitmap(profileImage);
            ImageUtils image = new ImageUtils();
            String encodedImage = null;
            if (profileImage != null)
            {
                // The bitmap becomes a base64 string, which is prefixed below to form a JPEG data
                // URI.
                encodedImage = image.getStringFromBitmap(profileImage);
            }

            // If no bitmap could be made, nothing is uploaded.
            String imageData = "data:image/jpeg;base64," + encodedImage;
            if (encodedImage != null)
                uploadProfilePhoto(imageData);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getContext(), Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void uploadProfilePhoto(String imageData) {
        User profilePictureUpload = new User();
        // Only the photo is set, so this update carries the new picture without the name, email or
        // phone fields.
        profilePictureUpload.setProfilePhoto(imageData);

        profilePictureUpload.update(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(getContext(), getResources().getString(R.string.profile_photo_uploaded_successfully), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                showMessage(message);
            }
        });
    }

    @OptionsItem
    public void save()
    {
        // Names are read before validation; email and phone are read only once all checks pass.
        String userFirstName = firstName.getText().toString().trim();
        String userLastName = lastName.getText().toString().trim();

        // Sending and the progress bar start only when every field is valid.
        if(validate())
        {
            String userEmail = email.getText().toString().trim();
            String userPhone = phone.getText().toString().trim();
            showProgressbar("Updating...");

            User userUpdate = new User();
            userUpdate.setFirstName(userFirstName);
            userUpdate.setLastName(userLastName);
            userUpdate.setEmail(userEmail);
            userUpdate.setMobile(userPhone);

            userUpdate.update(new ResponseCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressBar();
                    // The stored user takes the saved fields, so the screen shows them next time.
                    if (user != null) {
                        user.setFirstName(userFirstName);
                        user.setLastName(userLastName);
                        user.setEmail(userEmail);
                        user.setMobile(userPhone);
                        dbHandler.addUser(user);
                    }
                    Toast.makeText(getContext(), getResources().getString(R.string.user_updated_successfully), Toast.LENGTH_SHORT).show();
                    // Closes the screen after a successful save; an error keeps it open with the
                    // typed values.
                    onBackPressed();
                }

                @Override
                public void onError(String message) {
                    dismissProgressBar();
                    Toast.makeText(MyProfileActivity.this, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public Boolean validate()
    {
        // The non-short-circuit & runs all three checks, so every invalid field gets its error at
        // once. For example, a bad phone and an empty first name are both marked.
        return validatePhone() & validateEmail() & validateName();
    }

    private boolean validateName()
    {
        // setError runs only when the check fails, and its return value then becomes the result.
        return Validation.validateNonEmpty(firstName.getText().toString()) || setError(firstName, getString(R.string.name_required));
    }

    public Boolean validateEmail()
    {
        return Validation.validateEmailFormat(email.getText().toString()) || setError(email, getString(R.string.email_incorrect));
    }

    public Boolean validatePhone()
    {
        return Validation.validatePhoneNumber(phone.getText().toString()) || setError(phone, getString(R.string.valid_phone));
    }

    @Override
    public void handlePullToRefresh() {
        // Pull-to-refresh always refetches from the server and stores the reply again, whereas
        // init prefers the local copy.
        getUserDetails();
    }
}
