#!/bin/bash
# Builds each stubs/native/<name>/ folder of C sources into target/native/lib<name>.so (JNI stand-ins
# for native libraries that are not in the tree). A folder's LDLIBS file, when present, names the
# libraries it links (e.g. -lopus). Tests load them through java.library.path=target/native.
set -e
target=${1:-target}
mkdir -p "$target/native"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for d in stubs/native/*/; do
  [ -d "$d" ] || continue
  name=$(basename "$d"); out="$target/native/lib$name.so"
  srcs=$(ls "$d"*.c 2>/dev/null) || continue
  if [ -f "$out" ] && [ -z "$(find "$d" -newer "$out")" ]; then continue; fi
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out" $srcs $(cat "$d/LDLIBS" 2>/dev/null)
done
