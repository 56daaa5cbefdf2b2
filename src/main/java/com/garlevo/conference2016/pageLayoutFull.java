package com.garlevo.conference2016;

/** An item's page from NavigationFull2 and NavigationFull3, shown as pageLayout shows a page. */
public class pageLayoutFull extends pageLayout {
}
