/*
 * Lets the user pick the app language with two buttons. Each button passes a language tag to
 * setLocale, which updates this activity's resource configuration and then opens MainActivity.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.Welbetix.welbetix.MainActivity;
import com.Welbetix.welbetix.R;

import java.util.Locale;

public class Langue extends AppCompatActivity {
Button arabeButton,francaisButton;
/**
 * Sets the given tag as the language of the current configuration and applies it with
 * updateConfiguration. MainActivity is started only after that, so it is created after the change.
 */
public void setLocale(String lang){
    Locale myLocale = new Locale(lang);
    DisplayMetrics dm = getResources().getDisplayMetrics();
    Configuration conf = getResources().getConfiguration();
    conf.locale = myLocale;
    getResources().updateConfiguration(conf, dm);
    Intent intent=new Intent(this,MainActivity.class);
    startActivity(intent);
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_langue);
        arabeButton=findViewById(R.id.arabe);
        francaisButton=findViewById(R.id.francais);

        // The Arabic button applies "ar", and the French button below applies "en-us".
        arabeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLocale("ar");
            }
        });
        francaisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setLocale("en-us");
            }
        });
    }

}
