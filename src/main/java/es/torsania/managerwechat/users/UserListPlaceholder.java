/*
 * Declares an empty package-private class with no members.
 */
package es.torsania.managerwechat.users;

class UserListPlaceholder {
}
