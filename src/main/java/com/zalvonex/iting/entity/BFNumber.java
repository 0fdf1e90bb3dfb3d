package com.zalvonex.iting.entity;

/**
 * Only named by an unused list (TingFragment.bfNumbers), so it declares no fields or methods.
 */
public class BFNumber {
}
