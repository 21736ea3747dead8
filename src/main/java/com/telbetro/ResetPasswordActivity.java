/*
 * Sets a new password for the phone number passed in the intent, after checking the two entries
 * locally. The Save tap validates the fields, then setPassword posts the number and both entries;
 * on a "True" status it opens LoginActivity and closes this task's earlier screens.
 */
package com.telbetro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Utils;

public class ResetPasswordActivity extends AppCompatActivity {

    EditText etNew, etConfirm;
    Button btnSave;
    /**
     * Both come from the "otpNum" and "phone" extras and stay null when the intent has no extras.
     */
    String otpNo,phone;
    FrameLayout progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // etNew holds the first password entry and etConfirm the repeated entry.
        etNew=findViewById(R.id.etOldPasswordReset);
        etConfirm=findViewById(R.id.etNewPasswordReset);
        progressBar=findViewById(R.id.progress_reset_pass);
        btnSave=findViewById(R.id.btnResetPassword);

        if (getIntent().getExtras() != null) {
            otpNo = getIntent().getStringExtra("otpNum");
            phone =getIntent().getStringExtra("phone");
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Utils.isInternetAvailable(ResetPasswordActivity.this)){
                    // Checks run in order: first field empty, second field empty, first shorter
                    // than 6, then mismatch; for example "abc12" twice fails on length, and
                    // "abcdef" with "abcdeg" fails on mismatch.
                    if(etNew.getText().toString().isEmpty()){
                        etNew.setError("Invalid Entry!");
                    }else if(etConfirm.getText().toString().isEmpty()){
                        etConfirm.setError("Invalid Entry!");
                    }else if(etNew.getText().toString().length()<6){
                        Toast.makeText(ResetPasswordActivity.this, "Minimum 6 characters required", Toast.LENGTH_SHORT).show();
                    }else if(!etNew.getText().toString().equals(etConfirm.getText().toString())){
                        Toast.makeText(ResetPasswordActivity.this, "Password doesn't match", Toast.LENGTH_SHORT).show();
                    }else{
                        setPassword(otpNo,phone);
                    }

                }else{
                    Toast.makeText(ResetPasswordActivity.this, "Please Check Your Internet Connection",   Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void setPassword(String otpNo,String mobile) {

        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);
        // Both entries are sent; validation has already made them equal.
        Call<JsonElement> callsetPass= apiInterface.setForgotPassword(mobile,etNew.getText().toString(),etConfirm.getText().toString());
        callsetPass.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d("SFP RESPONSE>>>>>",""+String.valueOf(response.body()));
                try {
                    JSONArray jsonArray= new JSONArray(String.valueOf(response.body()));
                    JSONObject count= jsonArray.optJSONObject(0);
                    String status=count.optString("status");

                    if(status.equalsIgnoreCase("True")){
                        Toast.makeText(ResetPasswordActivity.this, "Successfully Changed Password", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(ResetPasswordActivity.this,LoginActivity.class);
                        // CLEAR_TOP, NEW_TASK and finishAffinity together remove this and the
                        // earlier screens, so Back from login does not return to the reset flow.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finishAffinity();
                    }else{
                        // Any status other than "True" gets a generic message and leaves the user
                        // here to retry.
                        Toast.makeText(ResetPasswordActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                Log.d("SFP ERROR RESPONSE>>>>>", "" + t.getMessage());
                // On a network failure the fields keep their text, so the user can tap Save again.
                progressBar.setVisibility(View.GONE);
            }
        });


    }
}
