/*
 * Plain data holder for one sample category: a name, title and description plus a list of labelled
 * items, with no logic beyond getters and setters.
 */
package com.telnelia.wzzyy.model;

import java.util.List;

public class SampleCategory {
	private String name;
	private String title;
	private String description;
	/**
	 * Null until setItems is called or a parser fills it, so check it before iterating.
	 */
	private List<SampleItem> items;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public List<SampleItem> getItems() {
		return items;
	}

	public String getDescription() {
		return description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItems(List<SampleItem> items) {
		this.items = items;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Non-static inner class: an instance created with new needs an enclosing SampleCategory
	 * instance.
	 */
	public class SampleItem {
		private String label;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}
}
