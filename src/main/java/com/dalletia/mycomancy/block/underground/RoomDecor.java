package com.dalletia.mycomancy.block.underground;

/**
 * Степень отделки комнаты: каждая следующая включает предыдущие.
 */
public enum RoomDecor {
    BARE, DRESSED, CARVED, GROWN;

    /** Вырезается ли что-то в комнате (CARVED и GROWN). */
    public boolean carves() { return this == CARVED || this == GROWN; }

    /**
     * Only GROWN grows; CARVED carves without growing.
     */
    public boolean grows() { return this == GROWN; }
}
