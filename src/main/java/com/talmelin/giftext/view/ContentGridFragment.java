/*
 * Shows a grid of GIF paths and swaps the panels around it according to a menu option.
 * onCreateView only inflates the layout and builds the click and search listeners.
 * onActivityCreated then calls setUIElements, which finds the grid, panels and search field and
 * attaches those listeners, so they exist before they are wired. setImages refills the image list,
 * optionally filtered by a substring, and redraws the grid and panels for the chosen option. Grid
 * taps move the selection, while favorite and recent actions coming back from the adapter go to
 * the hosting MainActivity.
 */
package com.talmelin.giftext.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.talmelin.giftext.Common;
import com.talmelin.giftext.R;
import com.talmelin.giftext.StoreMainActivity;

import java.util.ArrayList;

public class  ContentGridFragment extends Fragment implements GridActionsListener {

    GridView gridView;
    ContentGridAdapter gridAdapter;
    /**
     * Backing list for the grid; setImages clears and refills this one instance instead of
     * assigning a new list.
     */
    ArrayList<String> images;
    View.OnClickListener mContactUSFacebook, mUpdateVersionPro, mMyDownload;
    RelativeLayout main;

    SearchView.OnQueryTextListener mSearchListener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.content_grid, container, false);
        mContactUSFacebook = new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/apppage"));
                 startActivity(browserIntent);
        	}          
        };
        
        
        // The upgrade panel and the download panel both lead to the same store screen through
        // callStore.
        mUpdateVersionPro = new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		callStore();
        	}
        };
        
        
        mMyDownload= new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		callStore();
        	}        	
        };
        
        
        
        
        mSearchListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.i("giftext", "Search submitted");
                // searchView is the field bound in setUIElements; submitting only drops focus from
                // it, and returning false lets the SearchView still apply its default submit
                // handling.
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                MainActivity mainActivity = (MainActivity)getActivity();
                // Queries of one or two characters are ignored: "ca" does nothing and "cat" starts
                // a search, while clearing the field hides the imageView found under main and
                // calls undoGiphySearch.
                if (s.length() > 2) {
                    mainActivity.doGiphySearch(s);
                } else if (s.length() == 0) {
                    main.findViewById(R.id.imageView).setVisibility(View.GONE);
                    mainActivity.undoGiphySearch();
                }
                // Returning true marks every text change as handled by this listener.
                return true;

            }

        };


        return view;
    }

    
    
    private void callStore() {
    	// Opens the store screen with the extra menuPos set to 5 and request code 0.
    	Intent myIntent = new Intent(getActivity(), StoreMainActivity.class);
    	myIntent.putExtra("menuPos", 5);     	
    	startActivityForResult(myIntent, 0);
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() returns the inflated layout and every listener
        // built there is ready to attach.
        setUIElements();
    }


    /**
     * gv_images and main are looked up in the activity, the buttons and search field in this
     * fragment's view. This must run before setImages for the purchases, my upload and help
     * options, which use main and the panels without a null check.
     */
    public void setUIElements() {
        gridView = (GridView) getActivity().findViewById(R.id.gv_images);
        gridAdapter = new ContentGridAdapter(getActivity(), images);
        gridAdapter.setActionsListener(this);
        gridView.setAdapter(gridAdapter);
        // Item clicks only move the selection; other cell actions reach this fragment through the
        // GridActionsListener set above.
        gridView.setOnItemClickListener(onItemClickListener);
        btn_contact_us_facebook = (ImageView) getView().findViewById(R.id.btn_contact_us_facebook);
        btn_contact_us_facebook.setOnClickListener(mContactUSFacebook);
        
        
        
        rlm_update_to_pro = (RelativeLayout)  getView().findViewById(R.id.rlm_update_to_pro);
        rlm_update_to_pro.setOnClickListener(mUpdateVersionPro); 
        
        rlm_mydownload =  (RelativeLayout) getView().findViewById(R.id.rlm_mydownload);
        rlm_mydownload.setOnClickListener(mMyDownload); 
        
        main = (RelativeLayout)getActivity().findViewById(R.id.main);
        searchView = (SearchView) getView().findViewById(R.id.searchView2);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search for GIFs");
        searchView.setOnQueryTextListener(mSearchListener);
    }

    /**
     * searchText must be non-null because equals is called on it. An empty string keeps every
     * path; otherwise matching is a case-sensitive substring test, so "cat" keeps "gifs/cat1.gif"
     * and drops "gifs/Cat2.gif".
     */
    public void setImages(ArrayList<String> imagesPaths, String searchText, int option) {
        this.option = option;
        if (images == null)
            images = new ArrayList<String>();
        images.clear();

        if (searchText.equals("") && images != null && imagesPaths != null) {
            images.addAll(imagesPaths);
        } else {
            if (images != null && imagesPaths != null) {
                for (String imagePath : imagesPaths) {
                    if (imagePath.contains(searchText)) {
                        images.add(imagePath);
                    }
                }
            }
        }

        // gridAdapter is null until setUIElements runs, so an earlier call only fills the list;
        // the selection is reset so an old index does not point into the new contents.
        if (gridAdapter != null) {
            gridAdapter.setSelectedIndex(-1);
            gridAdapter.notifyDataSetChanged();
        }
        
        
       
        // Help shows the help background and the social button, purchases show the download panel,
        // and my upload shows the upgrade panel. All GIFs, favorites, recent and search hide all
        // three and show the search field, and any other value leaves the panels as they are.
        if(option == Common.option_HELP) {  
        	main.setBackgroundResource(R.drawable.helpscreen_bg);
        	btn_contact_us_facebook.setVisibility(View.VISIBLE);
        	
        	rlm_update_to_pro.setVisibility(View.GONE);        	
        	rlm_mydownload.setVisibility(View.GONE);

            
        }

        else if(option == Common.option_PURCHASES){
        	main.setBackgroundColor(Color.BLACK);
        	btn_contact_us_facebook.setVisibility(View.GONE);
        	
        	rlm_update_to_pro.setVisibility(View.GONE);        	
            rlm_mydownload.setVisibility(View.VISIBLE);
        }


        else if(option == Common.option_MY_UPLOAD){
        	main.setBackgroundColor(Color.BLACK);
        	btn_contact_us_facebook.setVisibility(View.GONE);
        	
        	rlm_update_to_pro.setVisibility(View.VISIBLE);        	
        	rlm_mydownload.setVisibility(View.GONE);
        }

        
        else if(option == Common.option_ALLGIFS || option == Common.option_FAVORITES || option == Common.option_RECENT || option == Common.option_SEARCH) {
        	// Only this branch guards main; when it is null the whole panel update is skipped,
        	// while the list change above still takes effect.
        	if(main !=null){
        	 main.setBackgroundColor(Color.BLACK);
        	 btn_contact_us_facebook.setVisibility(View.GONE);
        	
        	 rlm_update_to_pro.setVisibility(View.GONE);        	
        	 rlm_mydownload.setVisibility(View.GONE);
        	 
        	 // The search field is looked up under main, the activity layout, rather than through
        	 // the searchView field.
        	 main.findViewById(R.id.searchView2).setVisibility(View.VISIBLE);
        	}
        } 
        
        
        

    }

    AdapterView.OnItemClickListener onContact_US_facebookClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/apppage"));
            startActivity(browserIntent);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Marks the tapped position as selected; what a repeat tap on the same cell does is
            // decided by the adapter's setSelectedIndex.
            gridAdapter.setSelectedIndex(position);
            gridAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onSelectItem(String imagePath) {
    }

    @Override
    public void onDeselectItem(String imagePath) {

    }

    @Override
    public void onFavoriteSelected(String imagePath) {
        MainActivity mainActivity = ((MainActivity)getActivity());
        // Membership in favoritesGifts decides the direction: a path already there is removed and
        // any other is added, so repeated taps toggle it.
        boolean isFavorite = mainActivity.favoritesGifts.contains(imagePath);
        if (!isFavorite) {
            mainActivity.addFavorite(imagePath);
        }
        else {
            mainActivity.removeFavorite(imagePath);
        }
    }

    @Override
    public void onAddRecent(String imagePath) {
        MainActivity mainActivity = ((MainActivity)getActivity());
        mainActivity.addRecent(imagePath);
    }
    
    
    /**
     * These views are bound in setUIElements; setImages uses them without a null check in every
     * branch except the one guarded by main.
     */
    private ImageView btn_contact_us_facebook ;
    private RelativeLayout rlm_update_to_pro,	rlm_mydownload;			
	private int option;
	private SearchView searchView;
}
