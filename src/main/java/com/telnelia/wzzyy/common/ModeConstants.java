package com.telnelia.wzzyy.common;

/**
 * Constants shared by the list adapters that implement it (BillsAdapter). Its implementers read
 * none of them yet, so it declares none.
 */
public interface ModeConstants {
}
