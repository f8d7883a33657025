/*
 * A Swing combo box model backed by a list the caller supplies, with the selection held
 * separately. setItems replaces the list, keeps a selection only if it equals an element, and
 * sends every listener a CONTENTS_CHANGED event. setSelectedItem stores any object without
 * checking that it is in the list and without notifying anyone.
 */
package com.asprise.imaging.scan.ui.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ListComboBoxModel implements ComboBoxModel {

	List<ListDataListener> listeners = new ArrayList<ListDataListener>();
	List items;
	Object selected;

	// message of the exception thrown when no items are set
	private static final String ERROR_MESSAGE = decode("");
	
	public ListComboBoxModel() {
	}

	public ListComboBoxModel(List items) {
		setItems(items, null);
	}

	public void setItems(List items, Object selected) {
		this.items = items;
		// A null list or null selection clears the selection. Otherwise the first element equal to
		// the given one becomes selected, and the list's own instance is the one stored.
		if (items == null || selected == null) {
			this.selected = null;
		} else {
			this.selected = null;
			for (int i = 0; i < items.size(); i ++) {
				if (selected.equals(items.get(i))) {
					this.selected = items.get(i);
					break;
				}
			}
		}
		for (ListDataListener listener : listeners) {
			listener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, 0));
		}
	}

	public void setSelectedIndex(int index) {
		if (items == null) {
			throw new RuntimeException(ERROR_MESSAGE);
		}
		// With no list set, a RuntimeException is thrown. Otherwise the index must lie in 0 to
		// size-1, or IndexOutOfBoundsException is thrown.
		if (index >= 0 && index < items.size()) {
			this.setSelectedItem(items.get(index));
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public void setSelectedItem(Object anItem) {
		this.selected = anItem;
	}

	@Override
	public Object getSelectedItem() {
		return selected;
	}

	@Override
	public int getSize() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getElementAt(int index) {
		return items == null ? null : items.get(index);
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		// A listener already registered, by equals, is not added twice.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		listeners.remove(l);
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 115;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 18;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
