package com.lanretia.ovulationpro;

/**
 * The keys under which Lanretia.sendToBridge hands values to the page.
 */
final class ExtraKeys
{
	static final String DATA = "data";
	static final String PRODUCT_ID = "product_id";
	static final String PURCHASE = "purchase";
	static final String MESSAGE = "message";
}
