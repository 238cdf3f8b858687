package com.mivaro.phonesecurity.safe.location;

/**
 * Told the outcome of a locate command started with LocationReporter.locate.
 */
public interface LocationReportListener {
	/**
	 * status 1 = located (lat and lon set), 0 = failed (both null).
	 */
	void reportResult(String resultMessage, int status, Double lat, Double lon, int cmdType, Long id);
}
