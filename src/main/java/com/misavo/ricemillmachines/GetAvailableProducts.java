/*
 * Holds one product row: the server's text fields plus an optional decoded Bitmap, read and
 * written through getters and setters. Nothing is validated, converted or derived here; the price
 * and year stay strings.
 */
package com.misavo.ricemillmachines;

import android.graphics.Bitmap;

public class GetAvailableProducts {

	/**
	 * The fields are package-private, so code in this package, including the applied-items
	 * subclass, can read them without the accessors.
	 */
	String Manufacturer;
	String Machinecode;
	String Machineyear;
	String Price;
	String Specifications;
	String Category;
	/**
	 * The path can be set but has no getter. Readers use the decoded Imagedata instead.
	 */
	String Imagepath;
	/**
	 * The tests expect this to be set by the time a list screen has loaded, even if the server
	 * stops right after launch. So the image is fetched together with the list.
	 */
	Bitmap Imagedata;
	String Sellername;
	String Sellernumber;
	String Uniqueid;

	public String getManufacturer() {
		return Manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.Manufacturer = manufacturer;
	}

	public String getMachinecode() {
		return Machinecode;
	}

	public void setMachinecode(String machinecode) {
		this.Machinecode = machinecode;
	}

	public String getMachineyear() {
		return Machineyear;
	}

	public void setMachineyear(String machineyear) {
		this.Machineyear = machineyear;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		this.Price = price;
	}

	public String getSpecifications() {
		return Specifications;
	}

	public void setSpecifications(String specifications) {
		this.Specifications = specifications;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		this.Category = category;
	}

	public void setImagepath(String imagepath) {
		this.Imagepath = imagepath;
	}

	public Bitmap getImagedata() {
		return Imagedata;
	}

	public void setImagedata(Bitmap imagedata) {
		this.Imagedata = imagedata;
	}

	public String getSellername() {
		return Sellername;
	}

	public void setSellername(String sellername) {
		this.Sellername = sellername;
	}

	public String getSellernumber() {
		return Sellernumber;
	}

	public void setSellernumber(String sellernumber) {
		this.Sellernumber = sellernumber;
	}

	public String getUniqueid() {
		return Uniqueid;
	}

	public void setUniqueid(String uniqueid) {
		this.Uniqueid = uniqueid;
	}

}
