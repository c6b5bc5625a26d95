package com.weather.meteorology.fastweather;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Adds a city typed as "City, Country" to the device's list. It returns RESULT_OK once Parser has
 * saved it, and stays open otherwise.
 */
public class Add extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add);
        final EditText city = findViewById(R.id.city);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (new Parser(Add.this).SaveCity(city.getText().toString())) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
