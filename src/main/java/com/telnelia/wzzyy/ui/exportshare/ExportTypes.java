/*
 * Holds only the ExportType enum, which callers pass to ShareManager.share and LrcManager.export.
 * In both, ExportFileType takes the file path, and the other two values take the same link path.
 */
package com.telnelia.wzzyy.ui.exportshare;

/**
 * The ways the export screens hand a work (or its lyrics) out of the app.
 */
public class ExportTypes {

    public enum ExportType {
        /** The file itself, saved among the works and sent through the system share sheet. */
        ExportFileType,
        /** A link to the work's page, through the share dialog. */
        ExportLinkType,
        /** The work as a card (title, cover, link) on a social platform, through the share dialog. */
        ExportCardType
    }
}
