/*
 * Shows a list passed in through the "data" extra in a SortListView and returns the item the user
 * taps. The tapped object goes back to the caller under "data" with RESULT_OK, and the screen
 * closes at once. Leaving with the back arrow finishes the screen without setting a result.
 */
package com.community.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.community.app.R;
import com.library.sortlistview.SortListView;

import java.io.Serializable;
import java.util.List;

public class ObjSortListActivity extends AppCompatActivity implements SortListView.onItemClickListener
{
    private SortListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objsort);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        listView = (SortListView) findViewById(R.id.sortListView);
        listView.setOnItemClickListener(this);
        List list = (List) getIntent().getSerializableExtra("data");
        listView.setDataSource(list);
    }

    @Override
    public void onClick(Object object)
    {
        Intent intent = new Intent();
        // The cast needs every item to be Serializable, otherwise it throws a ClassCastException.
        intent.putExtra("data", (Serializable) object);
        setResult(RESULT_OK, intent);
        finish();
    }
}
