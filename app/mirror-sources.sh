#!/usr/bin/env bash
# Mirrors src/main/java into target/src/main (symlinks), less the files listed in excluded.txt:
# those do not compile yet. The list only shrinks.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
mirror="${1:-$here/target/src/main}"
rm -rf "$mirror" && mkdir -p "$(dirname "$mirror")"
cp -as "$here/../src/main/java" "$mirror"
grep -vE '^\s*(#|$)' "${EXCLUDED:-$here/excluded.txt}" | while read -r path; do rm -rf "$mirror/$path"; done
