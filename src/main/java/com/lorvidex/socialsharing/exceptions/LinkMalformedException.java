package com.lorvidex.socialsharing.exceptions;

/**
 * That Exception is raised for several social network if the link given is
 * malformed
 *
 */
public class LinkMalformedException extends Exception{

  /**
   * The message is the fixed prefix followed directly by the link, with no space.
   */
  public LinkMalformedException(String content){
    super("The link is malformed:"+content);
  }
}
