/*
 * Adapts a plain list of ready-made views for list widgets: it is a BaseAdapter and a List<View>
 * at once, and every List method forwards to one internal ArrayList. getView hands back the stored
 * view for a position, and getItem returns that view's tag.
 */
package com.lanrarex.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class CompositeViewAdapter extends BaseAdapter implements List<View>{
	
	/**
	 * The list these methods share; getCount, getView and getItem all read it by the same index.
	 */
	private List<View> views;
	
	public CompositeViewAdapter() {
		views = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the tag, not the view, so items are null unless callers set tags.
		return this.get(position).getTag();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when views are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; each position always returns its stored instance, so the same
		// view object is reused on each redraw.
		return views.get(position);
	}

	/**
	 * None of the mutating methods call notifyDataSetChanged, so callers must call it after
	 * changing the list while it is attached.
	 */
	@Override
	public boolean add(View object) {
		return views.add(object);
	}

	@Override
	public void add(int location, View object) {
		views.add(location, object);
	}

	@Override
	public boolean addAll(Collection<? extends View> collection) {
		return views.addAll(collection);
	}

	@Override
	public boolean addAll(int location, Collection<? extends View> collection) {
		return views.addAll(location, collection);
	}

	@Override
	public void clear() {
		views.clear();
	}

	@Override
	public boolean contains(Object object) {
		return views.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return views.containsAll(collection);
	}

	@Override
	public View get(int location) {
		return views.get(location);
	}

	@Override
	public int indexOf(Object object) {
		return views.indexOf(object);
	}

	@Override
	public Iterator<View> iterator() {
		return views.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return views.lastIndexOf(object);
	}

	@Override
	public ListIterator<View> listIterator() {
		return views.listIterator();
	}

	@Override
	public ListIterator<View> listIterator(int location) {
		return views.listIterator(location);
	}

	@Override
	public View remove(int location) {
		return views.remove(location);
	}

	@Override
	public boolean remove(Object object) {
		return views.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return views.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return views.retainAll(collection);
	}

	@Override
	public View set(int location, View object) {
		return views.set(location, object);
	}

	@Override
	public int size() {
		return views.size();
	}

	/**
	 * ArrayList's sub-list is backed by the internal list, so changes through it change the
	 * adapter's contents.
	 */
	@Override
	public List<View> subList(int start, int end) {
		return views.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return views.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return views.toArray(array);
	}
}
