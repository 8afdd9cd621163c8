/*
 * Page record with public fields and no methods, so keeping regions, status and the image name in
 * step is left to whoever fills it.
 */
package app.model;

/**
 * One textbook page of a unit's 点读 list (UnitInfo.m_pagelist), filled from the unitpages reply.
 */
public final class AnswerRecord {
    /** Page image file name under book<id>/pages. */
    public String fileName;
    public int pageId;
    /** Printed page number, shown as "第N页". */
    public int pageNumber;
    /** 0 not done, 1 done. */
    public int status;
    /** The tappable sentences, each a 16-slot Object[]. */
    public Object[] regions;
    /** Download URL of the page image. */
    public String url;
}
