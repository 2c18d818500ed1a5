/*
 * Holds the fields of a payment request and turns them into an XML document with a root element
 * named Xml. The root has one child per field in a fixed order, and the result is returned as
 * UTF-8 text. Each field other than data has two accessor pairs, a plain one and one with a 2
 * suffix, that read and write the same field.
 */
package com.quadedex.payment.hpaysdk.model;

import com.quadedex.payment.hpaysdk.common.util.XmlElement;
import com.quadedex.payment.hpaysdk.common.util.XmlWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PaymentRequest {

	private String merchantNo;
	private String funcId;
	private String timestamp;
	private String signature;
	private String platType;
	private String bundleId;

	private String data;
	
	public String getPlatType() {
		return platType;
	}

	public void setPlatType(String platType) {
		this.platType = platType;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String toXml() {
		XmlElement e = new XmlElement("Xml");
		e.getChildren().add(new XmlElement("MerchantNo", merchantNo));
		e.getChildren().add(new XmlElement("FuncId", funcId));
		e.getChildren().add(new XmlElement("Timestamp", timestamp));
		e.getChildren().add(new XmlElement("Signature", signature));
		// This element always holds the literal "2", whatever value the platType field has.
		e.getChildren().add(new XmlElement("PlatType", "2"));
		e.getChildren().add(new XmlElement("BundleId", bundleId));
		// Data goes last, and a null field value is passed on to XmlElement unchanged.
		e.getChildren().add(new XmlElement("Data", data));
		// The writer fills an in-memory buffer, and the buffer is then decoded as UTF-8 to give
		// the returned string.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The value stays null if XmlWriter.write or the UTF-8 decoding throws an IOException,
		// because the catch block is empty, so callers get null instead of an exception.
		String result = null;
		try {
			XmlWriter.write(e, os);
			result = new String(os.toByteArray(), "UTF-8");
		} catch (IOException e1) {

		}

		return result;
	}

	/**
	 * The 2-suffixed accessors from here on share their fields with the unsuffixed ones, so a
	 * value set through either pair is seen by both.
	 */
	public void setMerchantNo2(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getMerchantNo2() {
		return merchantNo;
	}

	public void setFuncId2(String funcId) {
		this.funcId = funcId;
	}

	public String getFuncId2() {
		return funcId;
	}

	public void setTimestamp2(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTimestamp2() {
		return timestamp;
	}

	public void setSignature2(String signature) {
		this.signature = signature;
	}

	public String getSignature2() {
		return signature;
	}

	public void setPlatType2(String platType) {
		this.platType = platType;
	}

	public String getPlatType2() {
		return platType;
	}

	public void setBundleId2(String bundleId) {
		this.bundleId = bundleId;
	}

	public String getBundleId2() {
		return bundleId;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

}
