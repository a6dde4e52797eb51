/*
 * A programme read by the legacy XMLTV parser.
 */
package valtavex.android.models.program;

import java.util.Date;

/**
 * Holder with setters only; each stores its argument unchecked, so a repeated call overwrites the
 * earlier value and null is kept as given.
 */
public class CTProgram {
    private Date programStartDate;
    private Date programEndDate;
    private String channelId;
    private String programTitle;
    private String programCategory;
    private String programLanguage;
    private String programEpisodeNum;
    private String programDescription;

    /**
     * Nothing ties the end date to the start date; an end earlier than the start is stored as is.
     */
    public void setProgramStartDate(Date programStartDate) {
        this.programStartDate = programStartDate;
    }

    public void setProgramEndDate(Date programEndDate) {
        this.programEndDate = programEndDate;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public void setProgramCategory(String programCategory) {
        this.programCategory = programCategory;
    }

    public void setProgramLanguage(String programLanguage) {
        this.programLanguage = programLanguage;
    }

    /**
     * The episode number stays a String, so no numeric parsing or validation happens here.
     */
    public void setProgramEpisodeNum(String programEpisodeNum) {
        this.programEpisodeNum = programEpisodeNum;
    }

    public void setProgramDescription(String programDescription) {
        this.programDescription = programDescription;
    }
}
