/*
 * Renders news items, each with its title, HTML-formatted content, publish date and publisher. The
 * holder looks up its text views once, and binding copies the matching fields of the News model at
 * that position into them. A DataUser is built from the given Context at construction.
 */
package com.bridetix.rakernas.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.News;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsListHolder> {

    public DataUser ds;
    private List<News> NewsList;
    private Context context;

    public NewsAdapter(List<News> NewsList, Context ctx) {
        this.NewsList = NewsList;
        this.context = ctx;
        ds = new DataUser(ctx);

    }

    @Override
    public NewsListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_news, parent, false);
        return new NewsListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsListHolder holder, final int position) {
        final News news = NewsList.get(position);
        holder.textNewsTittle.setText(news.getNewstittle());
        // Html.fromHtml turns the stored markup into styled text, so tags such as <b> show as bold
        // instead of appearing literally.
        holder.textNewsContent.setText(Html.fromHtml(news.getNewscontent()));
        holder.textNewsPublishedOn.setText(news.getNewspublishedon());
        holder.textNewsPublishedby.setText(news.getNewspublishedby());
    }

    @Override
    public int getItemCount() {
        // The row count tracks the list passed in, so changes to that list need a notify call to
        // reach the screen.
        return NewsList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class NewsListHolder extends RecyclerView.ViewHolder {
        public TextView textNewsTittle;
        public TextView textNewsId, textNewsContent, textNewsPath, textNewsPublishedby, textNewsPublishedOn;

        public NewsListHolder(View view) {
            super(view);
            textNewsTittle = view.findViewById(R.id.textnewsTittle);
            textNewsContent = view.findViewById(R.id.textNewsContent);
            // The layout ids textBy and textDate hold the publisher and the publish date.
            textNewsPublishedby = view.findViewById(R.id.textBy);
            textNewsPublishedOn = view.findViewById(R.id.textDate);
        }
    }
}
