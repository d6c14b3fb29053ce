package com.solvedor.com.linkup;

import com.solvedor.com.linkup.installer.MduItem;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.List;

/**
 * Mdu items temporary storage during Sense or gateway installation.
 */
public interface MduItemStorage extends Serializable {

  /**
   * Save the installation parameters instance to memory storage.
   * @param item installation parameters.
   */
  public void saveMduItem(MduItem item);

  /**
   * Save the list of installation parameters to memory storage.
   * @param items list of installation parameters.
   */
  public void saveMduItems(List<MduItem> items);

  /**
   * Get the installation parameters instance from memory by the id.
   * @param id of the installation parameters.
   * @return installation parameters.
   */
  public MduItem getMduItem(int id);

  /**
   * Get the list of installation parameters from memory storage.
   * @return list of installation parameters.
   */
  public List<MduItem> getMduItems();

  /**
   * Create subscription to changes in memory storage.
   * @return subscription instance.
   */
  public Observable<List<MduItem>> subscribeToChanges();
}
