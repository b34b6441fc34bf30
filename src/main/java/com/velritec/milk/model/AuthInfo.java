package com.velritec.milk.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.velritec.milk.message.chat.SuccessInfo;

import java.io.Serializable;

/**
 * These annotations take effect only after the XStream instance processes this class, for example
 * through processAnnotations. The root element is then named traveling.
 */
@XStreamAlias("traveling")
public class AuthInfo implements Serializable {

    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 指定一个 Alias
     */
    @XStreamAlias("success")
    private SuccessInfo success;

    /**
     * 
     * getter for the field userid.
     * 
     * @return the value for field userid
     */
    public String getUserid() {
        // userid maps to an attribute of the root element, not to a child element.
        return userid;
    }

    /**
     * 
     * setter for the field userid.
     * 
     * @param aUserId
     *            the new value for field userid
     */
    public void setUserid(String aUserId) {
        userid = aUserId;
    }

    /**
     * 指定该field接受XML中的属性如：id=""
     */
    @XStreamAsAttribute
    private String userid;

    /**
     * 
     * getter for the field success.
     * 
     * @return the value for field success
     */
    public SuccessInfo getSuccess() {
        return success;
    }

    /**
     * 
     * setter for the field success.
     * 
     * @param aSuccess
     *            the new value for field success
     */
    public void setSuccess(SuccessInfo aSuccess) {
        success = aSuccess;
    }

}
