package com.misavo.ricemillmachines;

/**
 * An item of the Applied to Buy / Applied to Sell lists: the same product fields as an available product.
 */
public class GetSelledItems extends GetAvailableProducts {

}
