/*
 * Tells DiffUtil how two snapshots of the card list relate, so the adapter can dispatch item-level
 * insert, remove and change events instead of a full redraw.
 */
package com.solvedor.com.sftynow;

import android.support.v7.util.DiffUtil;

import com.solvedor.com.sftynow.cards.SftyNowCard;

import java.util.List;

public class SftyNowDiffUtilCallback extends DiffUtil.Callback {

    private final List<? extends SftyNowCard> newCards;
    private final List<? extends SftyNowCard> oldCards;

    public SftyNowDiffUtilCallback(List<? extends SftyNowCard> oldCards, List<? extends SftyNowCard> newCards) {
        this.newCards = newCards;
        this.oldCards = oldCards;
    }

    @Override
    public int getOldListSize() {
        return oldCards.size();
    }

    @Override
    public int getNewListSize() {
        return newCards.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        SftyNowCard oldCard = oldCards.get(oldItemPosition);
        SftyNowCard newCard = newCards.get(newItemPosition);
        // Two cards count as the same item only when both type and id match, so cards of different
        // types that share an id are still told apart.
        return oldCard.getCardType().equals(newCard.getCardType()) &&
                oldCard.getId() == newCard.getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // When two cards are the same item but not equal, DiffUtil reports a change and that row
        // is rebound. This relies on the card's equals.
        return oldCards.get(oldItemPosition).equals(newCards.get(newItemPosition));
    }
}
