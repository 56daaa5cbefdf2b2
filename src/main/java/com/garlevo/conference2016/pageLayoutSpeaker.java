package com.garlevo.conference2016;

/** A speaker's page, shown as pageLayout shows a page. */
public class pageLayoutSpeaker extends pageLayout {
}
