/*
 * Adapter over the public answers list, which starts with the entries "1" and "2". The count and
 * items come straight from that list, and each row's id is its position.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AutoAnswerAdapter extends BaseAdapter {

	/**
	 * The field is public and mutable, and the adapter never calls notifyDataSetChanged itself, so
	 * callers that change it have to.
	 */
	public List<String> answers = new ArrayList<String>();
    private LayoutInflater inflater;
    public Context context; 

    public AutoAnswerAdapter( Context context ) {
        this.inflater = LayoutInflater.from( context );
        this.context = context;
        
        answers.add("1");
        answers.add("2");
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem( int position ) {
        return answers.get( position );
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( final int position, View convertView, final ViewGroup parent ) {
        return null;
    }
}
