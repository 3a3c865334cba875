package com.lanrarex.type;

import java.io.Serializable;

/**
 * One job of a JobResult; saved through ServiceProvider.saveJob.
 */
public class JobInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
